package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Charts that draw themselves with Canvas and Paint: bars of one or two series, and a pie of
 * shares. Each view fills its parent and paints a white background.
 */
public class CustomChartUtil {
	private static final int[] SERIES_COLORS = { Color.rgb(0x33, 0x99, 0xCC), Color.rgb(0xFF, 0x99, 0x33) };

	/**
	 * titles names the series; every series sits at the positions of x.get(0); y holds each
	 * series' values; renderTitles is chart title, left axis, x axis and (type 2) right axis;
	 * xLabels labels the bars. Type 1 draws y.get(0), type 2 also y.get(1) against the right axis.
	 */
	public static View getBarChartView(Context context, String[] titles, List<double[]> x, List<double[]> y,
			String[] renderTitles, String[] xLabels, int type) {
		return fill(new BarChart(context, titles, x.get(0), y, renderTitles, xLabels, type == 2 ? 2 : 1));
	}

	/** A pie of values (shares of their sum), slice i in colors[i], with a legend of names. */
	public static View getPieChartView(Context context, String title, String[] names, double[] values, int[] colors) {
		return fill(new PieChart(context, title, names, values, colors));
	}

	private static View fill(View view) {
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	private static String fmt(double v) {
		return new DecimalFormat("0.##").format(v);
	}

	/** The top of an axis holding max, split in 5 round steps. */
	private static double axisMax(double max) {
		if (!(max > 0)) {
			return 1;
		}
		double step = Math.pow(10, Math.floor(Math.log10(max / 5)));
		for (double m : new double[] { 1, 2, 2.5, 5 }) {
			if (m * step * 5 >= max) {
				return m * step * 5;
			}
		}
		return step * 50;
	}

	private static class BarChart extends View {
		private final String[] titles, renderTitles, xLabels;
		private final double[] x;
		private final List<double[]> y;
		private final int series;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BarChart(Context context, String[] titles, double[] x, List<double[]> y, String[] renderTitles,
				String[] xLabels, int series) {
			super(context);
			this.titles = titles;
			this.x = x;
			this.y = y;
			this.renderTitles = renderTitles;
			this.xLabels = xLabels;
			this.series = series;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float t = 12 * getResources().getDisplayMetrics().density;
			paint.setTextSize(t);
			canvas.drawColor(Color.WHITE);
			float left = 4 * t, right = getWidth() - (series == 2 ? 4 : 1) * t;
			float top = 5.5f * t, bottom = getHeight() - 4.3f * t;
			if (right <= left || bottom <= top) {
				return;
			}
			// Title, legend, then the axis titles above their axes.
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(renderTitles[0], getWidth() / 2f, 1.5f * t, paint);
			canvas.drawText(renderTitles[2], (left + right) / 2, getHeight() - 0.6f * t, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			float lx = left;
			for (int s = 0; s < series; s++) {
				paint.setColor(SERIES_COLORS[s]);
				canvas.drawRect(lx, 2.2f * t, lx + 0.8f * t, 3f * t, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(titles[s], lx + 1.2f * t, 3f * t, paint);
				lx += 2.5f * t + paint.measureText(titles[s]);
			}
			canvas.drawText(renderTitles[1], 0.3f * t, 4.5f * t, paint);
			if (series == 2) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(renderTitles[3], getWidth() - 0.3f * t, 4.5f * t, paint);
			}
			// Axes with 5 steps; the grid follows the left axis.
			double[] max = new double[series];
			for (int s = 0; s < series; s++) {
				for (double v : y.get(s)) {
					max[s] = Math.max(max[s], v);
				}
				max[s] = axisMax(max[s]);
			}
			for (int i = 0; i <= 5; i++) {
				float gy = bottom - (bottom - top) * i / 5;
				paint.setColor(i == 0 ? Color.BLACK : Color.LTGRAY);
				canvas.drawLine(left, gy, right, gy, paint);
				paint.setColor(Color.DKGRAY);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(fmt(max[0] * i / 5), left - 0.3f * t, gy + 0.4f * t, paint);
				if (series == 2) {
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(fmt(max[1] * i / 5), right + 0.3f * t, gy + 0.4f * t, paint);
				}
			}
			paint.setColor(Color.BLACK);
			canvas.drawLine(left, top, left, bottom, paint);
			if (series == 2) {
				canvas.drawLine(right, top, right, bottom, paint);
			}
			// Bars of each series side by side in the slot of their x; labels that would
			// overlap go on two rows by turns (thinned to every step-th one if still too wide), and
			// stay inside the view.
			int n = x.length;
			float slot = (right - left) / n, bar = slot * 0.7f / series;
			float widest = 0;
			for (String label : xLabels) {
				widest = Math.max(widest, paint.measureText(label));
			}
			int fit = Math.max(1, (int) Math.ceil((widest + 0.5f * t) / slot));
			int rows = Math.min(2, fit), step = (fit + rows - 1) / rows;
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < n; i++) {
				float cx = left + (float) (x[i] + 0.5) * slot;
				for (int s = 0; s < series; s++) {
					float bx = cx - bar * series / 2 + bar * s;
					float h = (float) (y.get(s)[i] / max[s]) * (bottom - top);
					paint.setColor(SERIES_COLORS[s]);
					canvas.drawRect(bx, bottom - h, bx + bar, bottom, paint);
				}
				if (i % step == 0) {
					paint.setColor(Color.DKGRAY);
					float half = paint.measureText(xLabels[i]) / 2;
					canvas.drawText(xLabels[i], Math.min(Math.max(cx, half), getWidth() - half),
							bottom + (1.3f + 1.1f * (i / step % rows)) * t, paint);
				}
			}
		}
	}

	private static class PieChart extends View {
		private final String title;
		private final String[] names;
		private final double[] values;
		private final int[] colors;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		PieChart(Context context, String title, String[] names, double[] values, int[] colors) {
			super(context);
			this.title = title;
			this.names = names;
			this.values = values;
			this.colors = colors;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float t = 12 * getResources().getDisplayMetrics().density;
			paint.setTextSize(t);
			canvas.drawColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, getWidth() / 2f, 1.5f * t, paint);
			float legend = names.length * 1.6f * t;
			float size = Math.min(getWidth() - 2 * t, getHeight() - 4 * t - legend);
			float top = 2.5f * t;
			double sum = 0;
			for (double v : values) {
				sum += v;
			}
			// Slices clockwise from twelve o'clock; a sum that is 0 or NaN leaves every share 0.
			RectF oval = new RectF((getWidth() - size) / 2, top, (getWidth() + size) / 2, top + size);
			float start = -90;
			paint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i < values.length; i++) {
				double share = sum > 0 ? values[i] / sum : 0;
				paint.setColor(colors[i]);
				if (size > 0) {
					canvas.drawArc(oval, start, (float) share * 360, true, paint);
				}
				start += (float) share * 360;
				float ly = top + Math.max(size, 0) + t + (i + 1) * 1.6f * t;
				canvas.drawRect(t, ly - 0.9f * t, 1.9f * t, ly, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(names[i] + "  " + String.format("%.1f%%", share * 100), 2.4f * t, ly, paint);
			}
		}
	}
}
