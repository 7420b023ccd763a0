/*
 * ImageView that, when circled is set, draws its bitmap as a round face on a white disc instead of
 * the normal image drawing; type is only stored and returned.
 */
package com.briroza.patient.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ViewUtil;

public class BSUserFace extends ImageView {

	
	public BSUserFace(Context context) {
		super(context);
	}

	public BSUserFace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BSUserFace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * One Paint shared by every instance.
	 */
	static Paint paint = new Paint();
	boolean circled;
	
	@Override
	protected void onDraw(Canvas canvas) {	
		if (this.circled) {
			Drawable drawable = this.getDrawable();
			if (drawable == null) {
				return;
			}
			
			// Skips drawing until the view has a non-zero size.
			if (getWidth() == 0 || getHeight() == 0) {
				return;
			}
			
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			// The disc is centered at half the width on both axes, so a square view is expected.
			canvas.drawCircle(getWidth() / 2, getWidth() / 2,  getWidth() / 2, paint);
			
			// The cast requires the drawable to be a BitmapDrawable.
			Bitmap b =  ((BitmapDrawable)drawable).getBitmap() ;
			
			if (b != null) {				
				Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
				// The inset comes from width/30 in integer math, e.g. a 300 px width gives 10,
				// which is then converted from dp. Half of it offsets the cropped image on each
				// side, so a white ring shows around it.
				float padding = ViewUtil.pixelFromDp(getWidth() / 30);
				int w = (int)(getWidth() - padding);
				Bitmap roundBitmap = MediaUtil.croppedBitmap(bitmap, w);
				canvas.drawBitmap(roundBitmap, padding / 2.0f,padding / 2.0f, null);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	public boolean isCircled() {
		return circled;
	}

	public void setCircled(boolean circled) {
		this.circled = circled;
	}
	
	int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
