/*
 * Draws a red crosshair, four pixels wide, through the center of the view.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

final class CrossHairView extends View
{
	float width, height;
	private Paint paint = new Paint();

	public CrossHairView(Context parent)
	{
		super(parent);
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(4f);
		this.paint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The size is read on every draw, so the lines stay centered after a resize; in a 200×100
		// view they cross at (100, 50).
		this.width = this.getWidth();
		this.height = this.getHeight();
		canvas.drawLine(0, this.height / 2, this.width, this.height / 2, this.paint);
		canvas.drawLine(this.width / 2, 0, this.width / 2, this.height, this.paint);
	}
}
