/*
 * A 3x3 gesture lock. Touches collect cells into the selected list, adding any cell jumped over,
 * and on release the sequence becomes a string of digits 1 to 9. In verify mode that string is
 * compared with the password from setPassword; in set mode it counts as matched. The listener
 * receives the string and the result. A mismatch is drawn red, and clearTask wipes the pattern 800
 * ms later unless a new touch starts first. Cell centres are derived from the view size, which
 * onMeasure squares according to the aspect attribute.
 */
package com.dradaza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradaza.activity.StyleableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指依次连接点，抬起时把经过的点编号（1-9）交给 GestureFinishListener
 */
public class GestureLockView extends View {
	/** 校验模式：与 setPassword 设置的手势比较 */
	public static final int MODE_VERIFY = 1;
	/** 设置模式：只返回绘制的手势 */
	public static final int MODE_SET = 2;

	/**
	 * The view starts in verify mode unless setMode changes it.
	 */
	private int mode = MODE_VERIFY;
	private String password;
	/** 比较结果：0 未比较，1 一致，2 不一致（红色显示） */
	private int compare2psd;
	private GestureFinishListener listener;
	/** 宽高比：square（默认）、lock_width、lock_height */
	private String aspect;

	private final float[] centerX = new float[9];
	private final float[] centerY = new float[9];
	private float cellSize;
	/**
	 * Holds cell indexes 0 to 8 in row-major order, in the order touched, with no duplicates.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private float touchX, touchY;
	private boolean drawing;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Posted after a finished gesture and removed on the next ACTION_DOWN, so it cannot wipe a
	 * gesture that is still being drawn.
	 */
	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			clearPattern();
		}
	};

	public GestureLockView(Context context) {
		this(context, null);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.LockPatternView);
		aspect = a.getString(StyleableIds.LockPatternView_aspect);
		a.recycle();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 校验模式下要比较的手势密码 */
	public void setPassword(String password) {
		this.password = password;
	}

	/** 显示比较结果，2 时当前手势显示为错误 */
	public void setCompare2psd(int compare2psd) {
		this.compare2psd = compare2psd;
		invalidate();
	}

	public void setOnGestureFinishListener(GestureFinishListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// lock_width keeps the measured width and caps the height at it, and lock_height does the
		// reverse. Any other value, or no attribute, makes the view square using the smaller side.
		if ("lock_width".equals(aspect)) {
			height = Math.min(width, height);
		} else if ("lock_height".equals(aspect)) {
			width = Math.min(width, height);
		} else {
			width = height = Math.min(width, height);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeCenters(w, h);
	}

	private void computeCenters(int w, int h) {
		// The grid is a centred square of the smaller side. For example, a 600x800 view gives
		// cellSize 200, a top offset of 100, and cell 4 centred at (300, 400).
		float side = Math.min(w, h);
		cellSize = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		for (int i = 0; i < 9; i++) {
			centerX[i] = left + cellSize * (i % 3) + cellSize / 2;
			centerY[i] = top + cellSize * (i / 3) + cellSize / 2;
		}
		// Line width scales with the cell; 200 px cells give lines about 13.3 px wide.
		linePaint.setStrokeWidth(cellSize / 15);
	}

	/** 手指所在的点，没有时返回 -1 */
	private int hitCell(float x, float y) {
		// A hit must fall within 40 percent of a cell's size from its centre. These circles cannot
		// overlap, so at most one cell matches.
		float hitRadius = cellSize * 0.4f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX[i];
			float dy = y - centerY[i];
			if (dx * dx + dy * dy <= hitRadius * hitRadius) {
				return i;
			}
		}
		return -1;
	}

	private void addCell(int cell) {
		// Misses (-1) and cells already chosen are ignored, so each cell appears at most once.
		if (cell < 0 || selected.contains(cell)) {
			return;
		}
		if (!selected.isEmpty()) {
			// 跨过中间的点时一并连上
			int last = selected.get(selected.size() - 1);
			// The midpoint of two cells lies on a cell only when both the row sum and the column
			// sum are even. From 0 to 8 the sums are 2 and 2, so the middle cell 4 is added first.
			// Adjacent cells and knight moves give an odd sum, so nothing is added.
			int rowSum = cell / 3 + last / 3;
			int colSum = cell % 3 + last % 3;
			if (rowSum % 2 == 0 && colSum % 2 == 0) {
				int middle = (rowSum / 2) * 3 + colSum / 2;
				if (!selected.contains(middle)) {
					selected.add(middle);
				}
			}
		}
		selected.add(cell);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Builds the grid from the current size if a touch arrives before onSizeChanged has run.
		if (cellSize == 0) {
			computeCenters(getWidth(), getHeight());
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture cancels the delayed clear and starts from an empty pattern.
			removeCallbacks(clearTask);
			clearPattern();
			drawing = true;
			addCell(hitCell(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				addCell(hitCell(touchX, touchY));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				// The release point can still add a final cell before the pattern is reported.
				addCell(hitCell(touchX, touchY));
				finishPattern();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			clearPattern();
			break;
		default:
			break;
		}
		// Redraws on every event so the trailing line follows the finger.
		invalidate();
		// Consuming ACTION_DOWN is what keeps the MOVE and UP events of the same gesture arriving
		// here.
		return true;
	}

	private void finishPattern() {
		// A gesture that touched no cell is not reported and leaves no result showing.
		if (selected.isEmpty()) {
			return;
		}
		StringBuilder pattern = new StringBuilder();
		for (int cell : selected) {
			// Each digit is the cell index plus one, so cells 0, 4 and 8 give "159".
			pattern.append(cell + 1);
		}
		// In verify mode with no password set, equals(null) is false and the gesture counts as a
		// mismatch.
		boolean matched = mode != MODE_VERIFY || pattern.toString().equals(password);
		compare2psd = matched ? 1 : 2;
		if (listener != null) {
			listener.onGestureFinish(pattern.toString(), matched);
		}
		// 显示片刻后清除
		postDelayed(clearTask, 800);
	}

	private void clearPattern() {
		selected.clear();
		compare2psd = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cellSize == 0) {
			return;
		}
		// Red is used only for a mismatch; otherwise the normal colour is used, and selected dots
		// share it.
		int color = compare2psd == 2 ? Color.RED : Color.rgb(0x33, 0x99, 0xFF);
		linePaint.setColor(color);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], linePaint);
		}
		// While the finger is down, a line trails from the last chosen cell to the touch point.
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX[last], centerY[last], touchX, touchY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			dotPaint.setColor(on ? color : Color.LTGRAY);
			canvas.drawCircle(centerX[i], centerY[i], cellSize * (on ? 0.3f : 0.15f), dotPaint);
		}
	}
}
