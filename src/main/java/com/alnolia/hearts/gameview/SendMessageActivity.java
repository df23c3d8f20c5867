package com.alnolia.hearts.gameview;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alnolia.hearts.GameConfig;
import com.alnolia.hearts.R;
import com.alnolia.hearts.activities.BaseActivity;
import com.alnolia.hearts.game.ChatMessage;
import com.alnolia.util.HtmlMessageBuilder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import talk.xmpp.Jid;

/**
 * The table chat: the log of the table's messages in a web page, the template messages and the
 * input. Opened by the game screen's chat button with the table id under "TableId".
 */
public class SendMessageActivity extends BaseActivity
{
	EditText messageInput = null;
	Jid recipient = null;
	boolean pageLoaded = false;
	private WebView messageLog = null;
	/** Sends the input and shows it; while this screen is open it is the game screen's privateChatView. */
	private PrivateChatListener chat = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_message_view);
		// The recipient is the table itself, so messages go to the whole table.
		recipient = new Jid(getIntent().getStringExtra("TableId"));
		chat = new PrivateChatListener(HeartsViewController.getInstance());
		// This screen registers itself so incoming messages can reach showMessage while it is
		// open.
		chat.controller.privateChatView = this;
		
		messageInput = (EditText)findViewById(R.id.message_input);
		findViewById(R.id.send_button).setOnClickListener(new SendButtonListener(this));
		
		ListView templates = (ListView)findViewById(R.id.template_list);
		templates.setAdapter(new MessageAdapter(this, R.layout.template_item,
				new ArrayList(Arrays.asList(GameConfig.MESSAGES))));
		templates.setOnItemClickListener(new AdapterItemClickListener(this));
		
		messageLog = (WebView)findViewById(R.id.message_log);
		// The page's addMessage function is called through javascript: URLs, so scripts must be
		// enabled.
		messageLog.getSettings().setJavaScriptEnabled(true);
		messageLog.setWebViewClient(new SendMessageWebViewClient(this));
		messageLog.loadUrl("file:///android_asset/chat.html");
	}
	
	/**
	 * The page with the bubbles' styles has loaded: it shows the table's messages so far.
	 */
	void onPageLoaded()
	{
		HeartsViewController controller = HeartsViewController.getInstance();
		if (controller != null && controller.presenter != null)
		{
			// The count is read on every pass, so messages that arrive during the loop are shown
			// as well.
			for (int i = 0; i < controller.presenter.getMessageCount(); i++)
			{
				showMessage(controller.presenter.getMessage(i));
			}
		}
	}
	
	/**
	 * Sends the text to the table through the table's chat listener; the server passes it on to
	 * the other players.
	 */
	void sendMessage(Jid to, String message)
	{
		// With no presenter, the text is dropped silently.
		if (chat.controller.presenter != null)
			chat.onMessageReceived(to, message);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runs after the superclass teardown.
		chat.onSessionStart();
	}
	
	/**
	 * Appends one message's bubble to the log; before the page has loaded, onPageLoaded shows it.
	 */
	public void showMessage(ChatMessage message)
	{
		if (!pageLoaded || message == null)
			return;
		// A message with no sender gets an empty nick.
		String nick = (message.getSender() != null ? message.getSender().getName() : "");
		String bubble = HtmlMessageBuilder.buildMessageBubble(nick, message.isSent(),
				message.getText(), message.getTimestamp());
		// JSONObject.quote turns the bubble into a quoted script string. Quotes and newlines in
		// the text then cannot break the call.
		messageLog.loadUrl("javascript:addMessage(" + JSONObject.quote(bubble) + ")");
	}
}
