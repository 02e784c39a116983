/*
 * Lets the user pick between two cast modes, JustCast and Miracast, by tapping one of two images,
 * and shows the choice by swapping drawables. The mode starts from the CastMode extra of the
 * launching intent. Either button posts the mode on the default EventBus as a CastModeChanging
 * event. One button then finishes the screen, and the other opens the step guide for that mode.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.JustCast.MessageEvent;
import com.iflytek.JustCast.R;

import de.greenrobot.event.EventBus;

public class Setting extends Title
{
	private String castMode = "JustCast";
	private ImageView imgActiontek,imgRouter,btnGoDetail,btnSure;
	private Context ctx;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
			
		// The launching intent must carry extras with a CastMode string; a missing key gives null,
		// and the log call on the next line then throws NullPointerException.
		castMode = this.getIntent().getExtras().getString("CastMode");
		Log.d("JustCast", "setting activity:" + castMode.toString());
		
		setup();
	}
	
	public void setup(){
		
		// Kept so the anonymous listeners can use the activity as a Context.
		ctx = this;

		imgActiontek = (ImageView) findViewById(R.id.imgActiontek);
		imgRouter= (ImageView) findViewById(R.id.imgRouter);
		btnGoDetail= (ImageView) findViewById(R.id.btnStepDetail);
		btnSure= (ImageView) findViewById(R.id.btnSure);
		
		btnGoDetail.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) { 
            	sendSettingMsg();
            	// The guide receives the mode as of this tap, the same value just posted.
            	Intent stepShow = new Intent(ctx,StepShow.class);
        		Bundle bd = new Bundle();
        		bd.putString("CastMode", castMode);
        		stepShow.putExtras(bd);
        		stepShow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		ctx.startActivity(stepShow); 
            }
        });  
		
		btnSure.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) { 
            	sendSettingMsg();
            	finish();
            } 
        });
		
		imgActiontek.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) { 
            	castMode = "Miracast";
            	selectDevice(castMode);
            }  
        });

		imgRouter.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) { 
            	castMode = "JustCast";
            	selectDevice(castMode);
            }  
        });
		
		// Applies the starting mode to the images; any value other than JustCast is shown as the
		// Miracast choice.
		selectDevice(castMode);
	}
	
	private void sendSettingMsg()
	{
    	EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.CastModeChanging,castMode));
	}
	
	private void selectDevice(String mode)
	{
		if (mode.equals("JustCast")) {
			imgActiontek.setImageResource(R.drawable.actiontekcast);
			imgRouter.setImageResource(R.drawable.routercast_select);
			btnGoDetail.setImageResource(R.drawable.btn2_nor);
		}
		else{
			imgActiontek.setImageResource(R.drawable.actiontekcast_selected);
			imgRouter.setImageResource(R.drawable.routercast);
			btnGoDetail.setImageResource(R.drawable.btn3_nor);
		}
	}
}
