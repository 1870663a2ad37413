/*
 * Holds one request's URL parts, service type, key, target Handler and the Message that
 * ServiceManager fills with the result.
 */
package com.calnoto.utv.svc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calnoto.utv.UtvApp;
import com.calnoto.utv.net.XXTEA;

public class ServiceTask {
	Handler handler;
	String commURL;
	String paramURL;

	Message message = new Message();
	public Object result;
	Context context;
	int serviceType;
	int key;

	public ServiceTask(String commURL, String paramURL, int sType, int key,
			Handler handler, Context context) {
		this.commURL = commURL;
		// Appends an encrypted stat parameter built from UtvApp.sign and the creation time in
		// whole seconds; for example, 12345678 ms becomes 12345.
		this.paramURL = paramURL+"&stat="+XXTEA.encryptStat(UtvApp.sign+"&_requesttime="+System.currentTimeMillis()/1000);
		this.serviceType = sType;
		this.key = key;
		this.handler = handler;
		this.context = context;
		message.what = sType;
	}

	@Override
	public String toString() {
		return commURL + paramURL + key;
	}
}
