/*
 * Sends the temperature detail report to a paired Bluetooth printer and checks the text it
 * receives, plus the line layout helpers on their own. The print test chooses probes in the print
 * dialog, pairs a shadow device, picks it in the device list, then reads the bytes written to the
 * device's socket and decodes them as GB2312. The layout test calls SetTypePrintUtil directly
 * after setting TemperatureDetailResult.temSB, which decides which probe columns are filled.
 */
package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvoRa.bluetooth.ChatDeviceActivity;
import com.elvoRa.bluetooth.util.SetTypePrintUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The temperature detail goes to a paired Bluetooth printer. */
public class PrintJobTest extends JobTest {

	@Test
	public void printsChosenProbesToPairedPrinter() throws Exception {
		// Opens the temperature detail screen with a loaded report, shared with the report tests.
		TemperatureDetailResult r = ReportJobsTest.temperatureDetail();
		r.findViewById(R.id.printBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.chk_wk1)).setChecked(true);
		((CheckBox) d.findViewById(R.id.chk_wk3)).setChecked(true);
		d.findViewById(R.id.btn_submit).performClick();

		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("MSP-100");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(bt).setBondedDevices(Collections.singleton(printer));
		ChatDeviceActivity c = Robolectric.buildActivity(ChatDeviceActivity.class,
				shadowOf(r).getNextStartedActivity()).setup().get();
		ListView devices = c.findViewById(R.id.devices);
		assertEquals("MSP-100\n00:11:22:33:44:55", devices.getAdapter().getItem(0));
		devices.performItemClick(null, 0, 0);

		// The socket obtained for the paired device exposes the bytes the app writes; the UUID
		// passed does not matter to the shadow.
		InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// drain always returns true, so the wait ends on the finish toast, and the last drain
		// collects what was written before it.
		waitFor(() -> drain(sink, got) && "打印完成".equals(ShadowToast.getTextOfLatestToast()));
		drain(sink, got);
		String text = new String(got.toByteArray(), "GB2312");
		Map<String, String> row = TemperatureDetailResult.mainList.get(0);
		assertTrue(text.startsWith("          温度明细报表\n车牌号码:粤B12345\n开始时间:"
				+ TemperatureDetailResult.map.get("startTime") + "\n结束时间:"));
		// Each row is the time, a space, then four six-wide columns, blank for the probes not
		// chosen.
		assertTrue(text.contains(String.format("\n%s %6s%6s%6s%6s\n", row.get("time"), row.get("temp1"), "", row.get("temp3"), "")));
	}

	@Test
	public void lineLayoutCentresByBytesAndKeepsChosenProbes() {
		// The title is padded with 14 spaces for a four-byte title.
		assertEquals("              ABCD", SetTypePrintUtil.printTitle("ABCD"));
		Map<String, String> m = new HashMap<String, String>();
		m.put("time", " 08:30");
		m.put("temp1", "3.5");
		m.put("temp2", "-12.5");
		m.put("temp3", "4");
		m.put("temp4", "10.25");
		ArrayList<Map<String, String>> l = new ArrayList<Map<String, String>>();
		l.add(m);
		l.add(m);
		// With "24" only probes 2 and 4 are printed; the row becomes " 08:30", a space, six
		// blanks, " -12.5", six blanks and " 10.25", and the same row twice prints twice.
		TemperatureDetailResult.temSB = "24";
		assertEquals(" 08:30        -12.5       10.25\n 08:30        -12.5       10.25\n", SetTypePrintUtil.printContent(l));
	}

	/** Moves what the printer's socket has received so far; true to go on in waitFor's condition. */
	static boolean drain(InputStream in, ByteArrayOutputStream out) {
		try {
			// Reads only what is available now, so an empty read writes nothing and the caller may
			// call again later.
			byte[] b = new byte[in.available()];
			out.write(b, 0, in.read(b, 0, b.length));
		} catch (Exception e) {
			// An I/O failure fails the test at once rather than letting the wait time out.
			throw new AssertionError(e);
		}
		return true;
	}
}
