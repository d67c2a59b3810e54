/*
 * Calls the app's own HTTP helpers with request beans built as the app builds them, and checks the
 * reply beans. The sequence covers the SMS code, the registration check, profile creation, sign-in
 * with the right password and sign-in with a wrong one. post() turns the async callback into a
 * blocking call: the handler stores the body in a one-slot array and waitFor polls that slot.
 */
package com.selretra.dangqi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.paramater.login.AddSmsReq;
import com.selretra.dangqi.paramater.login.AddSmsRes;
import com.selretra.dangqi.paramater.login.CheckUserIsExsitReq;
import com.selretra.dangqi.paramater.login.CheckUserIsExsitRes;
import com.selretra.dangqi.paramater.user.InitUserReq;
import com.selretra.dangqi.paramater.user.InitUserRes;
import com.selretra.dangqi.paramater.user.LoginUserReq;
import com.selretra.dangqi.paramater.user.LoginUserRes;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import server.SmsGateway;

/** The app's HTTP layer against the server stand-in: sign up and sign in. */
public class HttpLayerTest extends AppTestBase {

	/** Posts a request bean as the app does and returns the reply bean. */
	private static <T> T post(String url, Object req, Class<T> cls) throws Exception {
		// A one-element array lets the anonymous handler write the reply while the variable itself
		// stays final.
		final String[] body = new String[1];
		HttpAsyncUtil.postJsonStr(RuntimeEnvironment.getApplication(), url, GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						body[0] = content;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failure still fills the slot, as a reply with code -9, so the wait
						// ends and the parsed bean fails the caller's assertion.
						body[0] = "{\"code\":-9,\"error\":\"" + error + "\"}";
					}
				});
		waitFor(() -> body[0] != null);
		return GsonUtil.jsonStrToBean(body[0], cls);
	}

	@Test
	public void registersAndLogsIn() throws Exception {
		String phone = "13800000401";
		AddSmsReq sms = new AddSmsReq();
		sms.setPhoneNum(phone);
		sms.setFlag("1");
		assertEquals(0, post(HttpApi.GET_SMS_URL, sms, AddSmsRes.class).getCode());

		CheckUserIsExsitReq check = new CheckUserIsExsitReq();
		check.setAccount(phone);
		// SmsGateway.lastCode returns the code last sent to this phone, so the check sends the
		// real code.
		check.setCode(SmsGateway.lastCode(phone));
		assertEquals("0", post(HttpApi.CHECK_REGISTER_URL, check, CheckUserIsExsitRes.class).getFlag());

		// The password always travels as the lowercase MD5 hex of the plain text, both when the
		// profile is created and when signing in.
		String md5 = new MD5().getMD5ofStr("secret1").toLowerCase();
		InitUserReq init = new InitUserReq();
		init.setAccount(phone);
		init.setPassword(md5);
		init.setNickName("Lin");
		init.setSex("1");
		// Profile creation goes through the blocking HttpUtil.post with an empty file list, and
		// its string reply is parsed directly.
		String reply = HttpUtil.post(HttpApi.INIT_LOGO_URL, new ArrayList<File>(), GsonUtil.beanTojsonStr(init), "", null, "file");
		InitUserRes res = GsonUtil.jsonStrToBean(reply, InitUserRes.class);
		assertEquals(0, res.getCode());
		assertNotNull(res.getNo());

		LoginUserReq login = new LoginUserReq();
		login.setLoginName(phone);
		login.setLoginPassword(md5);
		LoginUserRes ok = post(HttpApi.LOGO_URL, login, LoginUserRes.class);
		assertEquals("0", ok.getFlag());
		// The user number in the sign-in reply must match the one that profile creation returned.
		assertEquals(res.getNo(), ok.getUserDTO().getNo());

		login.setLoginPassword(new MD5().getMD5ofStr("wrong").toLowerCase());
		// The same account with a wrong password gives flag "2".
		assertEquals("2", post(HttpApi.LOGO_URL, login, LoginUserRes.class).getFlag());
	}
}
