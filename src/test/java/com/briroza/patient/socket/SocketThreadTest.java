package com.briroza.patient.socket;

import static org.junit.Assert.assertEquals;

import com.briroza.patient.AppTest;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Message;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.rest.MessageRest;
import com.briroza.patient.rest.PatientRest;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class SocketThreadTest extends AppTest {

	public static class Screen extends RXPActivity {
		MessageObject arrived;

		/**
		 * Only records the arrival; the test polls this field instead of asserting inside the
		 * callback.
		 */
		@Override
		public void doJmpMessageArrived(MessageObject msgObject) {
			arrived = msgObject;
		}
	}

	@Test
	public void aMessageSentToTheUserIsPushedToTheCurrentScreen() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		Patient me = new Patient();
		me.setPhoneNo("13800000001");
		me.setPassword("123456");
		MessageObject login = new MessageObject(false);
		login.obj0 = me;
		PatientRest.doPatientLogin(login);
		assertEquals(1001, login.resultCode);
		// The push login starts only after the REST login has returned 1001. The await that
		// follows keeps the message from being sent before the push thread reports it is logged
		// in.
		ThreadManager.doClientUserJmpLogin();
		await("logged in at the push stand-in", () -> ThreadManager.sThread.logined);

		Message m = new Message();
		// A nanoTime-based id lets the pushed copy be matched to this message by id.
		m.setMsgId("push-" + System.nanoTime());
		m.setFrom("d2");
		m.setTo("p1");
		m.setMsgType(3020);
		m.setContent("该复查了");
		m.setSendTime(new Date());
		MessageObject send = new MessageObject(false);
		send.obj0 = m;
		MessageRest.doSendMessage(send);
		assertEquals(1001, send.resultCode);

		await("pushed message delivered", () -> screen.arrived != null);
		JmpMessage pushed = (JmpMessage) screen.arrived.obj0;
		assertEquals("该复查了", pushed.getContent());
		assertEquals(m.getMsgId(), pushed.getMsgId());
	}
}
