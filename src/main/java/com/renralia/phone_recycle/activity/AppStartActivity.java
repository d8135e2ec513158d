/*
 * Splash screen that first initializes xUtils and the recycle SDK, then hands control to a
 * main-thread handler once the splash base class reports it has finished. That handler starts a
 * background thread. The thread logs in automatically, registers an option callback on the shared
 * ApiClient and opens the smart-check screen. When the callback later delivers a product
 * selection, a second thread prices it. It then opens the price-result screen with the price, the
 * selection, the device model and a "local" evaluation type.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renralia.recycle.activity.SmartCheckActivity;

import org.xutils.x;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.OptionCallback;
import unnamed.ProductSelection;
import unnamed.RecycleSdk;
import unnamed.SplashActivity;

public class AppStartActivity extends SplashActivity {

	/**
	 * Bound to the main looper, so the finish callback's message is handled on the UI thread; the
	 * message's what value is never read, so any message starts the flow.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);


			// Auto-login and the ApiClient calls run on a worker thread rather than inside the
			// main-thread handler.
			new Thread(){
				@Override
				public void run() {
					AppUtils.autoLogin(AppStartActivity.this,true);
					// The listener is registered before the smart-check screen starts, so it is
					// already in place when that screen produces a selection.
					ApiClient.getInstance().setListener(new OptionCallback() {
						@Override
						public void onOptionResult(final ProductSelection selection) {
							// Pricing gets its own thread, so the callback returns without waiting
							// for evaluatePrice.
							new Thread(){
								@Override
								public void run() {
									int price = ApiClient.getInstance().evaluatePrice(selection);
									Intent intentResult = new Intent(AppStartActivity.this,EvaluatePriceActivity.class);
									intentResult.putExtra("KEY_PRICE",price);
									intentResult.putExtra("KEY_OPTION",selection);
									intentResult.putExtra("KEY_MODEL_NAME", Build.MODEL);
									// The "local" value tells the result screen which kind of
									// evaluation produced the price.
									intentResult.putExtra("KEY_EVALUATE_TYPE","local");
									startActivity(intentResult);
								}
							}.start();
						}
					});
					Intent intent = new Intent(AppStartActivity.this,SmartCheckActivity.class);

					startActivity(intent);
				}
			}.start();



		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		//初始化xutils
		x.Ext.init(getApplication());
		finishListener = new OnFinishListener() {
			@Override
			public void onFinish() {
				// Posts to the main-looper handler; the 0 is ignored by handleMessage.
				handler.sendEmptyMessage(0);
			}
		};
		RecycleSdk.init(this);
		RecycleSdk.loadSkinWithToast(AppStartActivity.this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
