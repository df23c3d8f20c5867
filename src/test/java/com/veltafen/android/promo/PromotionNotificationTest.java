package com.veltafen.android.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alnolia.hearts.R;
import com.lorvevel.serial.ListValue;
import com.lorvevel.serial.SerialObject;
import com.lorvevel.serial.StringValue;
import com.lorvevel.serial.StructFactory;
import com.lorvevel.serial.StructNode;
import com.veltafen.android.promo.crosspromo.CrossPromoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromotionNotificationTest
{
    @Test
    public void aPromotionFromTheServiceShowsAsANotificationThatOpensItsPage() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        new AppConfig(app, "Hearts", "android", "1.0", 480, 800, R.drawable.ic_launcher_hearts, 1).savePreferences(app);
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("SCHEDULER_STATUS", 1).commit();
        NotificationController.getInstance().init(app);

        // The service's answer: a list holding one PopupData struct (21 fields, the resources null).
        String[] values = {"7", "1", "1", "New table game", "Come and play", "", "http://www.cardgame.example/promo",
                "1", "browser", "1", "0"};
        final ListValue fields = new ListValue();
        for (int i = 0; i < 21; i++)
            fields.add(i < values.length ? new StringValue(values[i]) : i >= 11 && i <= 16 ? null : new StringValue(i == 17 ? "" : "0"));
        ListValue answer = new ListValue();
        answer.add(new StructNode() {});
        byte[] bytes = answer.serialize(new StructFactory() {
            public int getTypeCode(StructNode node) { return PopupData.defaultCode; }
            public ListValue getChildren(StructNode node) { return fields; }
        });

        CrossPromoHandler codec = new CrossPromoHandler();
        codec.dispatchRequest("getNotificationData", SerialObject.deserialize(bytes, codec));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(12);
        assertEquals("New table game", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come and play", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("http://www.cardgame.example/promo", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
    }
}
