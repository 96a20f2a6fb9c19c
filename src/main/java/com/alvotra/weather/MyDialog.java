/*
 * Title-less dialog built from R.layout.dialog; the constructor loads two animations, starts one
 * on the image and one on the OK button, and registers the dialog itself as that button's click
 * listener. onClick dismisses only when the clicked view is the OK button.
 */
package com.alvotra.weather;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

public class MyDialog extends Dialog implements android.view.View.OnClickListener{
	
	Button okButton;
	ImageView mImage;
	Animation mAnim, mAnim1;
	
	
	public MyDialog(Context context) {
		
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		
		
		// Both animations load from the given context before the views they run on are looked up.
		mAnim = AnimationUtils.loadAnimation(context,R.anim.button_anim);
		mAnim1 = AnimationUtils.loadAnimation(context, R.anim.img_anim );

		
		okButton= (Button)findViewById(R.id.OkButton);
		mImage = (ImageView)findViewById(R.id.ImageView01);
		mImage.startAnimation(mAnim1);
		okButton.setBackgroundResource(R.drawable.love_you2);
		okButton.startAnimation(mAnim);
		okButton.setOnClickListener(this);


		}
	
	
	public void onClick(View v) {
		// The dialog listens for itself, so the view is compared to okButton; any other view
		// leaves the dialog open.
		if (v==okButton) 
			dismiss();
	}


	
}
