/*
 * Drives the feedback module's screens (FAQ, forum, ticket list, ticket view, new ticket and main
 * screen) against FeedbackEndpoints, and checks what they show, toast and send. setUp starts the
 * server and a bare activity, and builds a Feedback for a fresh player id from nextUid. tearDown
 * cancels the feedback and waits until the endpoints hold no open connection. Requests are
 * answered through the main looper, so checks go through waitUntil rather than asserting straight
 * after a click. logIn and fileTicket set up a logged-in player and tickets through the shared
 * TransportSession without any screen.
 */
package com.qualelio.android.feedback;

import static com.syvitia.bravetrials.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.adventure.GameActivityTest;
import com.qualelio.adventure.adventure;
import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.control.FAQDialog;
import com.qualelio.android.feedback.control.Feedback;
import com.qualelio.android.feedback.control.FeedbackMainActivity;
import com.qualelio.android.feedback.control.ForumDialog;
import com.qualelio.android.feedback.control.TicketListDialog;
import com.qualelio.android.feedback.control.TicketNewActivity;
import com.qualelio.android.feedback.control.TicketViewDialog;
import com.qualelio.android.feedback.net.BaseError;
import com.qualelio.android.feedback.net.BaseResponse;
import com.qualelio.android.feedback.net.ResponseHandler;
import com.qualelio.android.feedback.net.TicketIdRequest;
import com.qualelio.android.feedback.net.TicketIdResponse;
import com.qualelio.android.feedback.net.TicketNewRequest;
import com.qualelio.android.feedback.net.TransportSession;
import com.qualelio.android.feedback.service.FeedbackLogin;
import com.qualelio.android.feedback.service.MainService;
import com.syvitia.bravetrials.AppTestRunner;
import com.syvitia.bravetrials.R;
import com.syvitia.bravetrials.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.FeedbackEndpoints;

/** The feedback module as adventure.feedback(...) drives it, against the servers' stand-in. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {
	/**
	 * The counter starts at 700 and only climbs, so each Feedback and each game set-up in a run
	 * uses a player id no earlier test has filed tickets under; the first test gets 701.
	 */
	private static final AtomicInteger nextUid = new AtomicInteger(700);
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Activity activity;
	private Feedback feedback;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		activity = Robolectric.setupActivity(Activity.class);
		// each test its own player, so tickets don't carry over
		feedback = new Feedback(activity, nextUid.incrementAndGet(), "79", "com.qualelio.adventure", 3, 7, "hero");
	}

	@After
	public void tearDown() throws Exception {
		// Cancelling closes the module's session; the wait makes the closed connection visible on
		// the server side before the next test starts.
		MainService.cancelFeedback();
		assertTrue(waitUntil(() -> FeedbackEndpoints.openConnections() == 0));
	}

	@Test
	public void theGameSetsUpThenOpensEachScreenByItsIdAndCancels() throws Exception {
		adventure game = GameActivityTest.startGame();
		// -1 is the set-up call, with player id, channel 3, server 7 and name. The later calls
		// pass only a screen id (1 FAQ, 2 forum, 3 ticket list, 4 new ticket, 0 cancel) with the
		// rest zeroed.
		adventure.feedback(-1, nextUid.incrementAndGet(), 3, 7, "hero");
		// the session takes one request at a time: the set-up's login and info requests are answered first
		assertTrue(waitUntil(() -> FeedbackLogin.isLoginBoolean && ReflectionHelpers.getField(TransportSession.sSession, "mRequest") == null));
		adventure.feedback(1, 0, 0, 0, null);
		assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FAQDialog));
		// The FAQ is already the latest dialog here, but its two categories arrive after it shows,
		// hence the second wait.
		ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.suggestList);
		assertTrue(waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2));
		adventure.feedback(2, 0, 0, 0, null);
		assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ForumDialog));
		adventure.feedback(3, 0, 0, 0, null);
		assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TicketListDialog));
		// the new player has no tickets: the list says so and closes
		assertTrue(waitUntil(() -> "您的回复为空".equals(ShadowToast.getTextOfLatestToast())));
		adventure.feedback(4, 0, 0, 0, null);
		// The new-ticket screen is started for a result from the game's activity, so the game's
		// shadow is the one checked.
		assertTrue(waitUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null));
		assertEquals(TicketNewActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());

		adventure.feedback(0, 0, 0, 0, null);
		// Cancelling clears adventure.feedback and closes the connection, and the player counts as
		// logged out again.
		assertTrue(waitUntil(() -> adventure.feedback == null && FeedbackEndpoints.openConnections() == 0));
		assertFalse(FeedbackLogin.isLoginBoolean);
	}

	@Test
	public void settingUpLogsInAndFetchesTheInfo() throws Exception {
		// Three slots hold the callback's message, contact list and unread count; info[0] turning
		// non-null means the callback ran.
		Object[] info = new Object[3];
		new MainService(activity).doFeedbackInfoRequest((message, contacts, unread) -> {
			info[0] = message;
			info[1] = contacts;
			info[2] = unread;
		});
		assertTrue(waitUntil(() -> info[0] != null));
		assertEquals("Our support team answers tickets within one working day.", info[0]);
		assertEquals(Arrays.asList("support@bravetrials.example", "Forum: forum.example"), info[1]);
		assertEquals(0, info[2]);
		assertTrue(FeedbackLogin.isLoginBoolean);
	}

	@Test
	public void faqListsCategoriesTheirEntriesAndSearchResults() throws Exception {
		feedback.doFaq();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView categories = dialog.findViewById(R.id.suggestList);
		ListView entries = dialog.findViewById(R.id.resultList);
		assertTrue(waitUntil(() -> categories.getAdapter() != null));
		// texts builds each row's view through the adapter, so this reads what the list would
		// show, in order.
		assertEquals(Arrays.asList("Account and login", "Payment"), texts(categories, R.id.title));

		// Position 1 is the second category, Payment, whose only entry is the purchase question.
		categories.performItemClick(null, 1, 1);
		assertTrue(waitUntil(() -> entries.getAdapter() != null));
		assertEquals(Arrays.asList("My purchase did not arrive"), texts(entries, R.id.title));
		assertTrue(texts(entries, R.id.message).get(0).startsWith("Restart the game"));

		// the search looks in questions and answers, whatever the case
		((TextView) dialog.findViewById(R.id.searchEditText)).setText("MAILED");
		dialog.findViewById(R.id.search).performClick();
		assertTrue(waitUntil(() -> texts(entries, R.id.title).equals(Arrays.asList("I forgot my password"))));

		// nothing found: the code's toast, and the FAQ closes
		((TextView) dialog.findViewById(R.id.searchEditText)).setText("dragon");
		dialog.findViewById(R.id.search).performClick();
		// The dialog closing marks the end of the empty search; only then is the toast read.
		assertTrue(waitUntil(() -> !dialog.isShowing()));
		assertEquals("未找到相关问题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forumShowsTheForumPage() {
		feedback.doForum();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ForumDialog);
		WebView page = dialog.findViewById(R.id.webview);
		// The forum page loads GlobalVars.FORUMURL into the WebView itself, with no request
		// through the session.
		assertEquals(GlobalVars.FORUMURL, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void ticketListPagesByTenAndOpensTicketsAndTheNewTicketScreen() throws Exception {
		logIn();
		// Twelve tickets numbered 1 to 12; the list shows them newest first, ten to a page, so
		// page one holds 12 down to 3.
		for (int i = 1; i <= 12; i++) {
			fileTicket("ticket " + i, "content " + i);
		}
		feedback.doTicketList();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.questionList);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("ticket 12", texts(list, R.id.title).get(0));
		assertEquals("content 12", texts(list, R.id.content).get(0));
		// twelve tickets are more than a page: the paging buttons show
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.nextPageLL).getVisibility());

		// The expected first rows trace the pages. Next goes to page two (tickets 2 and 1),
		// previous to page one (12), last to page two again (2), first to page one (12).
		int[] buttons = { R.id.nextPage, R.id.previousPage, R.id.lastPage, R.id.firstPage };
		String[] firstTitles = { "ticket 2", "ticket 12", "ticket 2", "ticket 12" };
		for (int i = 0; i < buttons.length; i++) {
			String expected = firstTitles[i];
			dialog.findViewById(buttons[i]).performClick();
			assertTrue(expected, waitUntil(() -> texts(list, R.id.title).get(0).equals(expected)));
			// Page two has 12 - 10 = 2 rows, and page one has a full 10.
			assertEquals(expected.equals("ticket 2") ? 2 : 10, list.getAdapter().getCount());
		}

		// The loop ends on page one, so row 1 is ticket 11; the row's view is built so the click
		// carries a real cell.
		View cell = list.getAdapter().getView(1, null, list);
		list.performItemClick(cell, 1, 1);
		Dialog view = ShadowDialog.getLatestDialog();
		assertTrue(view instanceof TicketViewDialog);
		assertEquals("ticket 11", ((TextView) view.findViewById(R.id.title)).getText().toString());
		view.dismiss();

		dialog.findViewById(R.id.askonline).performClick();
		// The new-ticket button starts TicketNewActivity from activity with a plain start, not for
		// a result.
		assertEquals(TicketNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// twenty tickets: the last page is the second, a full one (once the ticket's view has its answer)
		assertTrue(waitUntil(() -> ReflectionHelpers.getField(TransportSession.sSession, "mRequest") == null));
		for (int i = 13; i <= 20; i++) {
			fileTicket("ticket " + i, "content " + i);
		}
		// firstPage reloads from the server, so the eight new tickets appear: 20 down to 11.
		dialog.findViewById(R.id.firstPage).performClick();
		assertTrue(waitUntil(() -> texts(list, R.id.title).get(0).equals("ticket 20")));
		// With 20 tickets the last page is page two, holding 10 down to 1, a full page rather than
		// an empty third one.
		dialog.findViewById(R.id.lastPage).performClick();
		assertTrue(waitUntil(() -> texts(list, R.id.title).get(0).equals("ticket 10")));
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void aConnectionDroppedOnARequestFailsItAndTheNextRequestConnectsAgain() throws Exception {
		// it drops on the set-up's login: the player is told, and the next set-up connects and logs in
		FeedbackEndpoints.dropNextRequest();
		// dropNextRequest drops only the next request, which here is the set-up's login.
		Object[] info = new Object[1];
		MainService service = new MainService(activity);
		service.doFeedbackInfoRequest((message, contacts, unread) -> info[0] = message);
		assertTrue(waitUntil(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast())));
		// The same MainService is reused, so a failed attempt must not leave it unable to connect
		// again.
		service.doFeedbackInfoRequest((message, contacts, unread) -> info[0] = message);
		assertTrue(waitUntil(() -> info[0] != null));
		// it drops on the ticket list's request: the list fails and closes, and the next one opens
		FeedbackEndpoints.dropNextRequest();
		// This time the ticket list's own request is dropped, and the dialog closing is how the
		// failure shows.
		feedback.doTicketList();
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(waitUntil(() -> !list.isShowing()));
		feedback.doTicketList();
		// The empty-list toast proves the second list reached the server and got an answer.
		assertTrue(waitUntil(() -> "您的回复为空".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aConnectionDroppedOnTheFaqsLoginIsReportedAndTheNextVisitLogsIn() throws Exception {
		// the failed login is told and the FAQ closes; the next visit opens the closed session again
		FeedbackEndpoints.dropNextRequest();
		// Here the login the FAQ sends is dropped; the FAQ shows its error toast and closes.
		feedback.doFaq();
		Dialog faq = ShadowDialog.getLatestDialog();
		assertTrue(waitUntil(() -> !faq.isShowing()));
		assertTrue(ShadowToast.showedToast("系统错误"));
		// The second visit must open the closed session again and load both categories.
		feedback.doFaq();
		ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.suggestList);
		assertTrue(waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2));
	}

	@Test
	public void ticketListOfAPlayerWithoutTicketsSaysSoAndCloses() throws Exception {
		feedback.doTicketList();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(waitUntil(() -> !dialog.isShowing()));
		assertEquals("您的回复为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newTicketIsSentWithItsPictureAndShowsInTheList() throws Exception {
		feedback.doTicketNew();
		// doTicketNew only asks activity to start the screen, so the test builds TicketNewActivity
		// from that intent itself.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		TicketNewActivity screen = Robolectric.buildActivity(TicketNewActivity.class, intent).setup().get();

		// no title, then no content: the code's toasts, and nothing goes to the server
		screen.findViewById(R.id.submit).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((TextView) screen.findViewById(R.id.title)).setText("Lost my sword");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// No session exists yet, so neither refused submit opened a connection.
		assertNull(TransportSession.sSession);

		File picture = tmp.newFile("shot.png");
		// A real PNG from the app's resources is copied, so its bytes can later be compared with
		// what the server stored.
		Files.write(picture.toPath(), Files.readAllBytes(new File("src/main/res/drawable/feedback_banner.png").toPath()));
		Uri uri = Uri.parse("content://pictures.example/42");
		// The resolver serves the picture's stream for uri. The cursor below answers any column
		// with the file's path, so the screen can read the picture back.
		shadowOf(screen.getContentResolver()).registerInputStream(uri, Files.newInputStream(picture.toPath()));
		shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getColumnIndex(String column) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return picture.getPath();
			}

			public void close() {
			}
		});
		screen.findViewById(R.id.photoesButton).performClick();
		ShadowActivity shadow = shadowOf(screen);
		// The photo button starts a picker for a result; the result is fed back with uri as its
		// data.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));

		// consult is clicked before submitting; the stored ticket is then expected to carry type
		// 2.
		screen.findViewById(R.id.consult).performClick();
		((TextView) screen.findViewById(R.id.message)).setText("It vanished after \"the\" update.");
		((TextView) screen.findViewById(R.id.contact)).setText("hero@mail.example");
		screen.findViewById(R.id.submit).performClick();
		// The screen finishes with RESULT_OK only after the server has taken the ticket, hence the
		// wait.
		assertTrue(waitUntil(screen::isFinishing));
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());

		feedback.doTicketList();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.questionList);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		assertEquals(Arrays.asList("Lost my sword"), texts(list, R.id.title));
		assertEquals("It vanished after \"the\" update.", texts(list, R.id.content).get(0));
		// The row's ticketId text locates the ticket on the server. There, contact, name, channel
		// 3 and server 7 from setUp's Feedback and the uploaded picture's bytes are checked.
		FeedbackEndpoints.Ticket ticket = FeedbackEndpoints.ticket(Integer.parseInt(texts(list, R.id.ticketId).get(0)));
		assertEquals(2, ticket.type);
		assertEquals("hero@mail.example", ticket.contact);
		assertEquals("hero", ticket.userName);
		assertEquals("3", ticket.channelId);
		assertEquals("7", ticket.serverId);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), FeedbackEndpoints.picture(ticket.picture));
	}

	@Test
	public void ticketViewShowsTheMessagesAndAReplyIsStoredAndShown() throws Exception {
		logIn();
		int id = fileTicket("Crash", "The game crashes at the gate.");
		// The view is built directly with the id from fileTicket, so only its own messages request
		// runs.
		TicketViewDialog view = new TicketViewDialog(activity);
		view.setTicketId(id);
		view.setTitle("Crash");
		view.show();
		ListView messages = view.findViewById(R.id.replyDetails);
		assertTrue(waitUntil(() -> messages.getAdapter() != null));
		assertEquals(Arrays.asList("The game crashes at the gate."), texts(messages, R.id.content));
		// The first message is the ticket's own content, shown under the player's name from the
		// ticket's message.
		assertEquals(Arrays.asList("hero"), texts(messages, R.id.userid));

		view.findViewById(R.id.reply).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((TextView) reply.findViewById(R.id.content)).setText("Still crashing today.");
		reply.findViewById(R.id.submit).performClick();
		// The reply counts as done once the messages reload with two rows; by then the reply
		// dialog has closed and toasted.
		assertTrue(waitUntil(() -> messages.getAdapter().getCount() == 2));
		assertFalse(reply.isShowing());
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Still crashing today.", texts(messages, R.id.content).get(1));
		// The server holds both messages too, so the reply was sent and not only shown.
		assertEquals(2, FeedbackEndpoints.ticket(id).messages.size());
	}

	@Test
	public void mainScreenButtonsOpenTheFourScreensAndBackLeaves() throws Exception {
		FeedbackMainActivity screen = Robolectric.buildActivity(FeedbackMainActivity.class,
				new Intent(activity, FeedbackMainActivity.class)).setup().get();
		// These buttons are found by resource name through id(), not through R.id.
		screen.findViewById(id("ticketNew")).performClick();
		assertEquals(TicketNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// a player opens one screen at a time, the dialog covering the main screen; each is answered, then closed
		screen.findViewById(id("ticketList")).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals(TicketListDialog.class, list.getClass());
		// the new player has no tickets: the list says so and closes
		assertTrue(waitUntil(() -> "您的回复为空".equals(ShadowToast.getTextOfLatestToast()) && !list.isShowing()));
		screen.findViewById(id("forum")).performClick();
		Dialog forum = ShadowDialog.getLatestDialog();
		assertEquals(ForumDialog.class, forum.getClass());
		// userFeedback closes the dialog and leaves the main screen showing.
		forum.findViewById(id("userFeedback")).performClick();
		assertFalse(forum.isShowing());
		screen.findViewById(id("faq")).performClick();
		Dialog faq = ShadowDialog.getLatestDialog();
		assertEquals(FAQDialog.class, faq.getClass());
		ListView categories = faq.findViewById(R.id.suggestList);
		assertTrue(waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2));
		faq.findViewById(id("userFeedback")).performClick();
		assertFalse(faq.isShowing());
		assertTrue(TransportSession.sSession.isOpen());

		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
		// Back finishes the screen and sets the shared session to null.
		assertNull(TransportSession.sSession);
	}

	/**
	 * Looks the name up as an id in the app's package; getIdentifier gives 0 when there is none.
	 */
	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** The text that each row of list shows in the view with id textId. */
	private static List<String> texts(ListView list, int textId) {
		// Needs an adapter set; one string per row, in adapter order.
		String[] texts = new String[list.getAdapter().getCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
		}
		return Arrays.asList(texts);
	}

	private void logIn() throws Exception {
		// A one-element array lets the lambda set the flag. The info request logs in first, so its
		// callback means the session is logged in.
		boolean[] done = new boolean[1];
		new MainService(activity).doFeedbackInfoRequest((message, contacts, unread) -> done[0] = true);
		assertTrue(waitUntil(() -> done[0]));
	}

	/** Files a ticket the way TicketNewService does, on the open session; its id. */
	private int fileTicket(String title, String content) throws Exception {
		int[] id = new int[1];
		// Sends on the session that logIn opened, so logIn must run first.
		TransportSession session = TransportSession.defaultSession();
		// Two steps are needed: the first request reserves a ticket id, and only its answer can
		// send the ticket under that id.
		session.send(new TicketIdRequest(GlobalVars.userid), new Answer(response -> {
			TicketNewRequest request = new TicketNewRequest(GlobalVars.userid);
			request.setTicketid(((TicketIdResponse) response).getTicketid());
			request.setTitle(title);
			// content is spliced in as it stands, so callers pass text without quotes or
			// backslashes; channel, server and name match setUp's Feedback.
			request.setMessage("{\"channelId\":3,\"serverId\":7,\"userName\":\"hero\",\"content\":\"" + content + "\"}");
			// The id stored is the one reserved by the first answer. Setting it only in the second
			// answer makes a non-zero id mean that both requests were answered.
			session.send(request, new Answer(done -> id[0] = ((TicketIdResponse) response).getTicketid()));
		}));
		assertTrue(waitUntil(() -> id[0] != 0));
		return id[0];
	}

	/**
	 * Adapts a lambda to ResponseHandler; if a request fails, the id stays 0 and the wait in
	 * fileTicket fails.
	 */
	private static class Answer implements ResponseHandler {
		private final Consumer<BaseResponse> then;

		Answer(Consumer<BaseResponse> then) {
			this.then = then;
		}

		public void onFinish(BaseResponse response) {
			then.accept(response);
		}

		public void onFailed(BaseError error) {
			throw new AssertionError("request failed");
		}
	}
}
