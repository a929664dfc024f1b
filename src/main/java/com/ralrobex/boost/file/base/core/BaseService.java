/*
 * Base for the app's services. It wraps each new base context through ContextHelper before
 * attaching it, and refuses binding by default by returning null.
 */
package com.ralrobex.boost.file.base.core;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.common.clean.context.ContextHelper;

@SuppressLint("Registered")
public class BaseService extends Service {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ContextHelper.wrap(newBase));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
