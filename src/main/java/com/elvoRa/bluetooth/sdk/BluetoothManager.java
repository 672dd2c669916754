/*
 * Wraps the default Bluetooth adapter for one RFCOMM link to a printer and sends it commands
 * written as hex text. A caller either sets a device address and calls ConnectServer, which opens
 * the socket and starts a reader thread, or calls ListenAsServer and then Accept to take an
 * incoming link. Each send method turns a hex string into bytes with Util.hexStr2Bytes and writes
 * them to the socket's output stream. The reader thread passes every reply to the registered
 * Handler as hex text, and sets the ready flag that IsPrinterReady reports when a reply starts
 * with 0x10.
 */
package com.elvoRa.bluetooth.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothManager {

	/**
	 * Set by ListenAsServer; only Accept and shutdownServer use it afterwards.
	 */
	private BluetoothServerSocket mserverSocket = null;
	/**
	 * The one live connection. IsConnected treats any non-null value as connected, and both
	 * shutdown methods clear it.
	 */
	private BluetoothSocket socket = null;
	private BluetoothDevice device = null;
	private readThread mreadThread = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private Handler mLinkDetectedHandler = null;
	/**
	 * Written by the reader thread when a reply begins with 0x10, and cleared by CheckState before
	 * it sends its query.
	 */
	private boolean mPrinterReady = false;
	private boolean mPrinterState = false;

	/**
	 * Static, so every instance shares the same name and PIN. In this class, only the getters and
	 * setters below touch them.
	 */
	private static String mPrinterName = "MSP-100";
	private static String mPrinterPassword = "1234";
	public static final String PROTOCOL_SCHEME_L2CAP = "btl2cap";
	public static final String PROTOCOL_SCHEME_RFCOMM = "btspp";
	public static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";
	public static final String PROTOCOL_SCHEME_TCP_OBEX = "tcpobex";
	/**
	 * The standard Serial Port Profile UUID, used both for the outgoing socket and for the
	 * listening service record.
	 */
	public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

	public static final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";

	public static void SetPrinterName(String strPrinterName) {
		mPrinterName = strPrinterName;
	}

	public static String GetPrinterName() {
		return (mPrinterName);
	}

	public static void SetPrinterPassword(String strPrinterPassword) {
		mPrinterPassword = strPrinterPassword;
	}

	public static String GetPrinterPassword() {
		return (mPrinterPassword);
	}

	public BluetoothManager() {
		// getDefaultAdapter returns null on hardware without Bluetooth, so this class assumes an
		// adapter exists.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void SetHandler(Handler handler1) {
		mLinkDetectedHandler = handler1;
	}

	// 设置BluetoothDevice
	public void setServerAddress(String btMACAddress) {
		// Must run before ConnectServer, which opens its socket on this device.
		device = mBluetoothAdapter.getRemoteDevice(btMACAddress);
	}

	// 连接蓝牙服务器
	public BluetoothSocket ConnectServer() throws IOException {
		// On failure, socket is reset to null so IsConnected stays false, and the exception is
		// rethrown. On success, the reader thread is started before the socket is returned.
		try {
			// 创建客户端套接字
			socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
			socket.connect();
			StartReceive();
		}
		catch (IOException e) {
			e.printStackTrace();
			socket = null;
			throw e;
		}
		return (socket);
	}

	public void StartReceive() {
		// 启动接收数据
		mreadThread = new readThread();
		mreadThread.start();
	}

	// 获取蓝牙服务器输入流
	public InputStream getServerInputStream() throws IOException {
		return socket.getInputStream();
	}

	// 获取蓝牙服务器输出流
	public OutputStream getOutputStream() throws IOException {
		// Returns null when no socket is held, so every write helper below needs a connection
		// first.
		if (socket != null)
			return socket.getOutputStream();
		else
			return (null);
	}

	// 作为服务器
	public void ListenAsServer() throws IOException {
		// 通过UUID监听请求
		mserverSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(PROTOCOL_SCHEME_RFCOMM, UUID
			.fromString(SPP_UUID));
	}

	// 作为服务器
	public void Accept() throws IOException {
		// Blocks until a client connects and needs ListenAsServer first. Unlike ConnectServer, it
		// does not start the reader, so StartReceive must be called to receive replies.
		socket = mserverSocket.accept();
	}

	public void shutdownServer() throws IOException {
		// The reader leaves its loop only when a read throws, so interrupting it is not enough.
		// Closing the socket next is what aborts the blocked read.
		if (mreadThread != null) {
			mreadThread.interrupt();
			mreadThread = null;
		}
		if (socket != null) {
			socket.close();
			socket = null;
		}
		if (mserverSocket != null) {
			mserverSocket.close();
			mserverSocket = null;
		}
	}

	// 停止客户端连接
	public void shutdownClient() {
		// Same teardown as shutdownServer without the listening socket. A close failure is logged
		// rather than thrown, so socket is cleared either way.
		if (mreadThread != null) {
			mreadThread.interrupt();
			mreadThread = null;
		}
		if (socket != null) {
			try {
				socket.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

	// 是否已连接
	public boolean IsConnected() {
		// Tracks only whether a socket object is held, not whether the remote side is still
		// reachable.
		return (socket != null);
	}

	// 检查打印机是否就绪
	public boolean IsPrinterReady() {
		return (mPrinterReady);
	}

	// 关闭蓝牙
	public void CloseBlueTooth() {
		// disable switches off the device's whole adapter, not just this link.
		mBluetoothAdapter.disable();
	}

	public void SetPrintModel(int iWidth, int iHeight) throws IOException {
		// Width goes in the high hex digit and height in the low one. Width 1 and height 1 give 1
		// + 1*16 = 17, written as "11", so the string becomes "1D 21 11".
		int iLine = 16;
		String tempStr = "";

		int iTemp = iHeight + (iWidth * iLine);
		tempStr = "1D 21 " + Integer.toHexString(iTemp);

		byte[] sBuffer = Util.hexStr2Bytes(tempStr);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public void SetUlineModel(int iUline) throws IOException {
		String tempStr = "";
		// The argument is appended in hex after a fixed prefix with no zero padding, so 1 gives
		// "1B 2D 1". The next three setters follow the same pattern.
		tempStr = "1B 2D " + Integer.toHexString(iUline);
		byte[] sBuffer = Util.hexStr2Bytes(tempStr);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public void SetPrintDirection(int iDir) throws IOException {
		String tempStr = "";
		tempStr = "1B 54 " + Integer.toHexString(iDir);
		byte[] sBuffer = Util.hexStr2Bytes(tempStr);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public void SetPrintRotate(int iRotate) throws IOException {
		String tempStr = "";
		tempStr = "1B 56 " + Integer.toHexString(iRotate);
		byte[] sBuffer = Util.hexStr2Bytes(tempStr);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public void SetWhiteModel(int iWhite) throws IOException {
		String tempStr = "";
		tempStr = "1D 42 " + Integer.toHexString(iWhite);
		byte[] sBuffer = Util.hexStr2Bytes(tempStr);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public boolean getPrinterState() {
		return mPrinterState;
	}

	public void Open() {

	}

	public void CheckState() throws IOException {
		// Cleared before the query, so that only a reply seen by the reader thread after this
		// point sets the flag again.
		mPrinterReady = false;

		String tempStr = "10 04 05";

		byte[] sBuffer = Util.hexStr2Bytes(tempStr);
		OutputStream os = getOutputStream();
		os.write(sBuffer);

		// 定时器
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000);
	}

	public void PortClose() throws IOException {
		String tempStr = "1B 41";
		byte[] sBuffer = Util.hexStr2Bytes(tempStr);
		OutputStream os = getOutputStream();
		os.write(sBuffer);

		// The command is written before the adapter goes off, since disabling first would leave no
		// link to write on.
		CloseBlueTooth();
	}

	public void SendData(String str) throws IOException {
		// The argument must already be hex text; it is converted as is, with nothing appended.
		byte[] sBuffer = Util.hexStr2Bytes(str);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public void PrintData(String str) throws IOException {
		String sTmp;

		// The text is turned into hex text by Util.getHexResult, then the pair 0A is added so it
		// goes out after the text in the same write.
		sTmp = Util.getHexResult(str);
		sTmp += "0A";
		byte[] sBuffer = Util.hexStr2Bytes(sTmp);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public void RrintbarcodeA(String str) throws IOException {
		byte[] sBuffer = Util.hexStr2Bytes(str);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public void PrintbarcodeA(String str) throws IOException {
		byte[] sBuffer = Util.hexStr2Bytes(str);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	public void RrintbarcodeB(String str) throws IOException {
		byte[] sBuffer = Util.hexStr2Bytes(str);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	/**
	 * Writes the bytes as given, skipping the hex conversion that the String overload does.
	 */
	public void PrintbarcodeB(byte[] b) throws IOException {
		OutputStream os = getOutputStream();
		os.write(b);
	}

	public void PrintbarcodeB(String str) throws IOException {
		byte[] sBuffer = Util.hexStr2Bytes(str);
		OutputStream os = getOutputStream();
		os.write(sBuffer);
	}

	private class readThread extends Thread {

		@Override
		public void run() {

			// 接收数据
			byte[] buffer = new byte[1024];
			int bytes;
			InputStream mmInStream = null;

			try {
				// Taken once from the socket present when the thread starts.
				mmInStream = getServerInputStream();
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
			while (true) {
				try {
					// Read from the InputStream
					if ((bytes = mmInStream.read(buffer)) > 0) {
						// read returns how many bytes it filled, which can be under 1024, so only
						// that many are copied to give a reply of exact length.
						byte[] buf_data = new byte[bytes];
						for (int i = 0; i < bytes; i++) {
							buf_data[i] = buffer[i];
						}
						if (mLinkDetectedHandler != null) {
							String s = Util.byte2HexStr(buf_data);
							// what is always 1 here and obj carries the reply as hex text, so a
							// handler tells replies apart only by content.
							Message msg = new Message();
							msg.obj = s;
							msg.what = 1;
							mLinkDetectedHandler.sendMessage(msg);
						}
						// Only the first byte of each chunk read decides readiness.
						if (buf_data.length > 0) {
							if (buf_data[0] == 0x10)
								mPrinterReady = true;
						}
					}
				}
				catch (IOException e) {
					// Any read error, including the one caused by closing the socket, closes the
					// stream and ends the thread.
					try {
						mmInStream.close();
					}
					catch (IOException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		}
	}

	// Configuring Bluetooth devices by Pin
	public static boolean Pair(String strAddr, String strPsw) {
		// Returns false only for an invalid address or when setting the PIN or bonding throws.
		// True means the bond calls returned or the device was already bonded, not that bonding
		// has finished.
		boolean result = false;

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// enable returns before the adapter is actually on, so the adapter may still be starting
		// when the steps below run.
		bluetoothAdapter.cancelDiscovery();
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}

		if (!BluetoothAdapter.checkBluetoothAddress(strAddr)) { // 检查蓝牙地址是否有效

			Log.d("mylog", "devAdd un effient!");

		}
		else {
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(strAddr);
			// An already bonded device is accepted as is, without setting the PIN again.
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				try {

					ClassUtils.setPin(device.getClass(), device, strPsw); // 设置PIN并配对
					ClassUtils.createBond(device.getClass(), device);
					result = true;
				}
				catch (Exception e) {
					Log.d("mylog", "setPiN failed!");
					e.printStackTrace();
				}
			}
			else {
				result = true;
			}
		}

		return result;
	}
}
