package com.selretra.dangqi.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.main.OlderTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

public class PhoneTest extends OlderTestBase {

	@Test
	public void explore() throws Exception {
		final MatrixCursor rows = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		rows.addRow(new Object[] { "张三", "+86 138-0013-8000" });
		rows.addRow(new Object[] { "李四", "139 0013 9000" });
		rows.addRow(new Object[] { "座机", "028-8666000" });
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
				(com.android.internal.telephony.ISms) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { com.android.internal.telephony.ISms.class }, (px, m, args) -> m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : m.getName().equals("asBinder") ? new android.os.Binder() : null));
		System.out.println("SM " + android.os.ServiceManager.getService("isms"));
		System.out.println("TFI " + android.telephony.TelephonyFrameworkInitializer.getTelephonyServiceManager());
		System.out.println("REG " + android.telephony.TelephonyFrameworkInitializer.getTelephonyServiceManager().getSmsServiceRegisterer().get());
		PhoneActivity a = open(PhoneActivity.class, null);
		System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
		ListView lv = (ListView) a.findViewById(R.id.p_lv);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		click(a, R.id.p_send);
		System.out.println(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()
		 + " " + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
