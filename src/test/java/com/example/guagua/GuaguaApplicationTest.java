/*
 * Robolectric tests that drive the app against a backend at the base URL from the guagua.base_url
 * system property, covering the config fetched on start, login persistence, head upload, messages,
 * payment, opening backend pages and locally saved images. They work through the
 * DataCollectionCenter singleton and RetrofitManager; login() saves the server's user into the
 * center before the tests that need a signed-in user, and restarted() builds a second center over
 * the same context to check what a fresh start would load.
 */
package com.example.guagua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.guagua.mode.DataCollectionCenter;
import com.example.guagua.mode.ImageSave;
import com.example.guagua.mode.Msg;
import com.example.guagua.retrofit.RetrofitManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import static com.example.guagua.mode.DataCollectionCenter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuaguaApplicationTest {
    /**
     * Paths are appended straight onto this, so it must end with a slash; it is null when the
     * property is unset.
     */
    private static final String BASE = System.getProperty("guagua.base_url");
    private final DataCollectionCenter center = DataCollectionCenter.getInstance();
    private final RetrofitManager api = RetrofitManager.getInstance();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Logs in as the fixed account, saves the response body into the center and returns the stored
     * user's dbid, which is 2 for this account.
     */
    private int login() throws Exception {
        center.SaveUser(api.LoginCall("tom", "tom123").execute().body());
        return center.getUser().getDbid();
    }

    /**
     * A new center initialised with the same context, used to see what a restart would load.
     */
    private DataCollectionCenter restarted() {
        DataCollectionCenter restarted = new DataCollectionCenter();
        restarted.Init(app);
        return restarted;
    }

    @Test
    public void startFetchesConfigElseDefaults() throws Exception {
        assertTrue(app instanceof GuaguaApplication);
        // Polls up to 100 times 100 ms apart, about 10 s, because the config arrives some time
        // after start; it stops early once Recharge0 reads 6.
        for (int i = 0; i < 100 && center.GetConfigValue(Recharge0) != 6; i++) {
            Thread.sleep(100);
        }
        assertEquals(6, center.GetConfigValue(Recharge0));
        assertEquals(400, center.GetConfigTime(Recharge1));
        assertTrue(center.NeedUpdate());
        // A center that was never initialised must fall back to defaults, 20 and 500 for
        // Recharge1, and report no update needed.
        DataCollectionCenter unconfigured = new DataCollectionCenter();
        assertEquals(20, unconfigured.GetConfigValue(Recharge1));
        assertEquals(500, unconfigured.GetConfigTime(Recharge1));
        assertFalse(unconfigured.NeedUpdate());
    }

    @Test
    public void loginStaysUntilDeleted() throws Exception {
        assertNull(api.LoginCall("tom", "wrong").execute().body());
        // The password must not be carried in the URL's query as pwd.
        assertNull(api.LoginCall("tom", "tom123").request().url().queryParameter("pwd"));
        assertEquals(2, login());
        // A restarted center must still load the saved user, and after DelUser none at all.
        assertEquals(2, restarted().LoadUser().getDbid());
        center.DelUser();
        assertNull(restarted().LoadUser());
    }

    @Test
    public void getUser() throws Exception {
        assertEquals(3, api.GetUserCall(3).execute().body().getDbid());
    }

    @Test
    public void uploadHead() throws Exception {
        int dbid = login();
        File picture = new File(app.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The upload input is a 64x64 PNG, while the stored head is expected to come back as
            // JPEG.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(dbid, api.UpHeadCall(app, Uri.fromFile(picture)).execute().body().getDbid());
        try (InputStream in = new URL(BASE + "tp5/public/uploads/head/" + dbid + ".jpg").openStream()) {
            // Reads the first two bytes as one number: shift binds tighter than or, so 0xFF and
            // 0xD8 give 0xFF00 | 0xD8 = 0xFFD8, the JPEG start marker.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
        // A missing file must make UpHeadCall return null instead of a call, so nothing can be
        // executed.
        assertNull(api.UpHeadCall(app, Uri.fromFile(new File(app.getFilesDir(), "none.png"))));
    }

    @Test
    public void commpressor() throws Exception {
        assertEquals(login(), api.CommpressorCall(comperssor0, 1, 1).execute().body().getDbid());
    }

    @Test
    public void messagesLoadByUserAndReadByConversation() throws Exception {
        login();
        // Three messages: two of user 2, in chats 1 and 4, and one of user 3, in chat 1.
        center.SaveMsgList(Arrays.asList(new Gson().fromJson(
                "[{id:1,dbid:2,chatdbid:1},{id:2,dbid:2,chatdbid:4},{id:3,dbid:3,chatdbid:1}]", Msg[].class)));
        // With user 2 logged in, reading chat 1 must mark only user 2's chat-1 message; user 3's
        // chat-1 message stays unread.
        center.ReadMsg(1);
        List<Msg> msgs = center.LoadMsgList(2);
        assertEquals(2, msgs.size());
        assertTrue(msgs.get(0).isReaded());
        assertFalse(msgs.get(1).isReaded() || center.LoadMsgList(3).get(0).isReaded());
    }

    @Test
    public void sendThenListMessage() throws Exception {
        login();
        // The nanoTime suffix makes the text unique to this run, so the last listed message can be
        // matched to it.
        String text = "你好 " + System.nanoTime();
        assertEquals(text, api.SendMsgCall(text).execute().body().getMsg());
        List<Msg> msgs = api.GetMsgsCall().execute().body();
        Msg last = msgs.get(msgs.size() - 1);
        // Concatenation checks text and chat together: for text "你好 5" the expected "你好 51" means
        // that text sent to chat 1.
        assertEquals(text + 1, last.getMsg() + last.getChatdbid());
    }

    @Test
    public void payOrderIsUnpaid() throws Exception {
        login();
        String order = api.PayCall(Recharge2).execute().body();
        // Recharge2 must cost 35 and the order must come back unpaid; the order text is the
        // failure message.
        assertTrue(order, order.contains("total_amount=35") && order.contains("WAIT_BUYER_PAY"));
    }

    @Test
    public void linkOpensBackendPage() {
        // A real activity is built so its shadow records the Intent that Linkhttp starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api.Linkhttp(activity, "help.html");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(BASE + "help.html", intent.getDataString());
    }

    @Test
    public void savedImagesListAndDelete() {
        ImageSave first = new ImageSave("/first.jpg");
        center.SaveSavedImages(first);
        center.SaveSavedImages(new ImageSave("/second.jpg"));
        // Two fresh entities give two rows, and deleting the first must leave only the second.
        assertEquals(2, center.LoadImageSave().size());
        center.DelSavedImages(first);
        assertEquals("/second.jpg", center.LoadImageSave().get(0).getPath());
    }
}
