/*
 * Gives Robolectric a contacts provider that answers Phone.CONTENT_URI with fixed rows, plus an
 * SMS service that accepts every call, then drives PhoneActivity. The list shows only the mobile
 * numbers, with country code and separators removed. The search box filters by name. The send
 * button texts an invitation to the picked contacts, and the picks are cleared afterwards.
 */
package com.selretra.dangqi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.selretra.dangqi.R;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.main.OlderTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** Invite contacts of the phone by SMS. */
public class PhoneTest extends OlderTestBase {

	/** The phone's contacts and its SMS service, as the device has them. */
	public static void phoneWithContacts(Object[]... contacts) {
		// Each contact is a row of name and number, in the two columns the screen reads.
		final MatrixCursor rows = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		for (Object[] c : contacts) {
			rows.addRow(c);
		}
		// The provider is registered under the contacts authority. It returns the same cursor for
		// Phone.CONTENT_URI and null for any other URI, and its writes change nothing.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				return Phone.CONTENT_URI.equals(u) ? rows : null;
			}

			public String getType(Uri u) {
				return null;
			}

			public Uri insert(Uri u, ContentValues v) {
				return null;
			}

			public int delete(Uri u, String s, String[] a) {
				return 0;
			}

			public int update(Uri u, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		// Telephony messaging is declared as a feature, and an isms binder is added, so SmsManager
		// calls have a service to reach.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		// The proxy answers every ISms method: methods returning int get 1, methods returning
		// boolean get false, asBinder gets a new Binder, and all others get null.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
				PhoneTest.class.getClassLoader(), new Class<?>[] { ISms.class },
				(p, m, args) -> m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false
						: m.getName().equals("asBinder") ? new Binder() : null));
	}

	@Test
	public void invitesPickedContactsBySms() throws Exception {
		phoneWithContacts(new Object[] { "张三", "+86 138-0013-8000" }, new Object[] { "李四", "139 0013 9000" },
				new Object[] { "座机", "028-8666000" }, new Object[] { "王五", "18600186000" });
		PhoneActivity phone = open(PhoneActivity.class, null);
		ListView list = (ListView) phone.findViewById(R.id.p_lv);
		// The landline row is left out. "+86 138-0013-8000" shows as 13800138000 and "139 0013
		// 9000" as 13900139000.
		assertEquals(Arrays.asList("张三", "13800138000", "李四", "13900139000", "王五", "18600186000"), texts(list));

		type(phone, R.id.p_search, "李");
		// Idling runs the filter's update before the list is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("李四", "13900139000"), texts(list));
		// The filtered list has one row, so position 0 is 李四.
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(phone, R.id.p_send);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900139000", sms.getDestinationAddress());
		// the invitation names the product, then the download address
		assertTrue(sms.getText().startsWith("快来下载") && sms.getText().endsWith("吧!" + HttpUtil.DOWNLOAD_URL));

		// the picks are cleared after sending
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// A second send with nothing picked sends no SMS.
		click(phone, R.id.p_send);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
