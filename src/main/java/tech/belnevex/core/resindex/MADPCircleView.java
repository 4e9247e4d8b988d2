/*
 * Spinning loading ring drawn in code, with an arc that keeps growing and shrinking. The
 * constructor reads the gradient flag, ring color and ring width, then sets up the paint.
 * onMeasure caches the size and center that onDraw relies on. Each onDraw advances the arc state,
 * steps the color if gradient is on, rotates the canvas, paints a pie wedge on an offscreen bitmap
 * and erases its middle to leave a ring. It then calls invalidate, so frames repeat for as long as
 * the view is drawn.
 */
package tech.belnevex.core.resindex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tech.belnevex.core.R;

public class MADPCircleView extends View {

	private int width;
	private int height;
	private int centerX;
	private int centerY;
	private Paint paint;

	// 设置圆点旋转的速度
	private int rotateStep = 4;
	// 设置画布当前旋转的角度
	private int rotation = 0;

	// 设置起始角度
	private int arcAnchor = 0;
	/**
	 * arcStart stays equal to arcAnchor while the wedge grows, then moves ahead of it while the
	 * wedge shrinks.
	 */
	private int arcStart = 0;
	// 设置饼区大小
	private int sweepAngle = 120;

	// 默认为蓝色光
	private int red = 0;
	private int green = 0;
	private int blue = 255;
	/**
	 * Chooses the color leg in advanceColor as phase % 5; it only ever increases.
	 */
	int phase = 0;
	// 颜色渐变步长
	private int colorStep = 2;

	/**
	 * 是否渐变
	 */
	private boolean gradient;
	private int circleColor;
	private int circleWidth;

	public boolean isGradient() {
		return gradient;
	}

	public MADPCircleView(Context context) {
		this(context, null);
	}

	public MADPCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MADPCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = null;
		try {
			a = context.obtainStyledAttributes(attrs,
					R.styleable.MADPCircleView, 0, defStyle);
			// 加载资源
			setbGradient(a.getBoolean(R.styleable.MADPCircleView_bGradient,
					false));
			circleColor = a.getColor(R.styleable.MADPCircleView_circleColor,
					getResources().getColor(android.R.color.holo_blue_light));
			circleWidth = a.getDimensionPixelSize(R.styleable.MADPCircleView_circleWidth, 10);
			a.getDimensionPixelSize(R.styleable.MADPCircleView_radius,
					30);
		} finally {
			if (a != null) {
				a.recycle();
			}

		}
		paint = new Paint();
		// Gradient mode starts from pure blue, rgb(0, 0, 255), taken from the field defaults.
		if(isGradient()){
			paint.setColor(Color.rgb(red, green, blue));
		}else{
			paint.setColor(circleColor);
		}
		paint.setAntiAlias(true);
		// 设置默认背景处透明
		setBackgroundColor(getResources().getColor(
				android.R.color.transparent));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Growth leg: while the start sits on the anchor, the wedge widens 6 degrees per frame, so
		// from 120 it reaches 282 after 27 frames.
		if (arcStart == arcAnchor) {
			sweepAngle += 6;
		}
		// Shrink leg: once the sweep hits 280, or the start has already left the anchor, the start
		// moves 6 degrees per frame and the sweep drops by 6 while above 20 (276 down to 18), so
		// the tail catches the head.
		if (sweepAngle >= 280 || arcStart > arcAnchor) {
			arcStart += 6;
			if (sweepAngle > 20) {
				sweepAngle -= 6;
			}
		}
		// when arcStart passes arcAnchor + 280, restart the arc from there
		if (this.arcStart > 280 + arcAnchor) {
			// After the start has moved more than 280 degrees past the anchor (47 steps of 6 =
			// 282), the current start becomes the new anchor and growth resumes from a 20-degree
			// sweep.
			arcAnchor = this.arcStart;
			arcStart = arcAnchor;
			sweepAngle = 20;
		}
		if(isGradient()){
			advanceColor();
		}
		// 直接在画布上设置旋转的角度,让画布旋转
		canvas.rotate(rotation += rotateStep, centerX, centerY);

		// 创建一个bitmap对象
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		// 设置弧形的大小
		RectF r = new RectF(0, 0, width, height);
		// 在bitmap画布上画个弧形
		// 从 arcStart开始，扫过 sweepAngle 度
		bitmapCanvas.drawArc(r, this.arcStart, sweepAngle, true,
				paint);

		// 设置画笔
		Paint maskPaint = new Paint();
		// 设置抗锯齿
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(getResources().getColor(
				android.R.color.transparent));
		// 首先我们要了解PorterDuff.Mode的规则，源图像（src）、目标图像（dst）
		// CLEAR 完全透明　-->表示擦除。使用这个模式之后，不管源和目标图像是怎样的，最后显示出来的都是完全透明的
		PorterDuffXfermode mode = new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR);
		// 给画笔设置混合模式
		maskPaint.setXfermode(mode);
		// 在bitmap画布上擦除中间的圆，留下圆环
		bitmapCanvas.drawCircle(centerX, centerY, centerX
				- circleWidth, maskPaint);
		canvas.drawBitmap(bitmap, 0, 0, new Paint());
		// Queues the next frame at once, which drives the animation without a timer.
		invalidate();
	}

	/**
	 * Cycles the paint color through five legs, from blue to cyan, magenta, red, green and back to
	 * blue. Each call moves a channel by colorStep and clamps it at the end of the leg; with step
	 * 2 the channel goes 254 then 256 (clamped to 255), so each leg takes 128 frames.
	 */
	private void advanceColor() {

		// 让颜色渐变
		switch (this.phase % 5) {
			case 0: // green: 0 -> 255
				this.green += this.colorStep;
				if (this.green > 255) {
					this.green = 255;
					phase++;
				}
				break;
			case 1: // red: 0 -> 255, green: 255 -> 0
				this.red += this.colorStep;
				this.green -= this.colorStep;
				if (this.red > 255) {
					this.red = 255;
					this.green = 0;
					phase++;
				}
				break;
			case 2: // blue: 255 -> 0
				this.blue -= this.colorStep;
				if (this.blue < 0) {
					this.blue = 0;
					phase++;
				}
				break;
			case 3: // red: 255 -> 0, green: 0 -> 255
				this.red -= this.colorStep;
				this.green += this.colorStep;
				if (this.red < 0) {
					this.red = 0;
					this.green = 255;
					phase++;
				}
				break;
			case 4: // green: 255 -> 0, blue: 0 -> 255
				this.green -= this.colorStep;
				this.blue += this.colorStep;
				if (this.green < 0) {
					this.green = 0;
					this.blue = 255;
					phase++;
				}
				break;
		}
		paint.setColor(Color.rgb(this.red, this.green, this.blue));
	}

	@Override
	protected void
	onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获取到父控件传递过来的测量后的宽高
		 width = getMeasuredWidth();
		 height = getMeasuredHeight();
		// Integer halves: an odd width of 201 gives centerX 100.
		centerX = width / 2;
		centerY= height / 2;

	}

	public void setbGradient(boolean gradient) {
		this.gradient = gradient;
	}
}
