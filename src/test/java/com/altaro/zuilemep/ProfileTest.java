package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.renbera.photo.activity.AlbumActivity;
import com.renbera.photo.util.Bimp;
import com.renbera.view.EffectiveShapeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.altaro.zuilemep.AccountTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Changing the bound phone, and the profile with its picture. */
public class ProfileTest extends AppTestCase {
    private static final String NEW_PHONE = "13900139000";

    @Test
    public void changePhoneWithCodesToOldAndNewPhoneReturnsToProfile() throws Exception {
        String token = login();
        SettingActivity old = open(SettingActivity.class, intent(SettingActivity.class).putExtra("select", 3));
        type(old, R.id.et_setting_phone, PHONE);
        click(old, R.id.yzm_change_phone);
        waitForToast("验证码发送成功");
        type(old, R.id.et_setting_code, server.smsCode(PHONE));
        click(old, R.id.ll_next_phone_step);
        Activity fresh = open(NewPhoneNumActivity.class, waitForStarted(old));
        type(fresh, R.id.et_new_phone_setting, NEW_PHONE);
        click(fresh, R.id.yzm_new_phone);
        waitUntil(() -> server.smsCode(NEW_PHONE) != null);
        waitForToast("验证码发送成功");
        type(fresh, R.id.code_new_setting, server.smsCode(NEW_PHONE));
        click(fresh, R.id.ll_next_phone_commit);
        waitForDialog("绑定手机号修改成功");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent back = waitForStarted(fresh);
        SettingActivity profile = open(SettingActivity.class, back);
        assertEquals("个人资料", text(profile, R.id.t_middle));
        assertEquals(NEW_PHONE, AccountTest.post(server.baseUrl() + "appdistributor/information?token=" + token).getAsJsonObject("data").get("username").getAsString());
    }

    @Test
    public void httpErrorsWhileChangingPhoneTellTheConnectionFailed() throws Exception {
        login();
        serverFails();
        SettingActivity old = open(SettingActivity.class, intent(SettingActivity.class).putExtra("select", 3));
        type(old, R.id.et_setting_phone, PHONE);
        click(old, R.id.yzm_change_phone);
        waitForToast("网络连接失败请稍后再试");
        ShadowToast.reset();
        type(old, R.id.et_setting_code, "123456");
        click(old, R.id.ll_next_phone_step);
        waitForToast("网络连接失败请稍后再试");
        ShadowToast.reset();
        Activity fresh = open(NewPhoneNumActivity.class, intent(NewPhoneNumActivity.class));
        type(fresh, R.id.et_new_phone_setting, NEW_PHONE);
        type(fresh, R.id.code_new_setting, "123456");
        click(fresh, R.id.ll_next_phone_commit);
        waitForToast("网络连接失败请稍后再试");
        assertFalse(fresh.isFinishing());
    }

    @Test
    public void profileShowsStoredDataAndUploadsPictureFromAlbum() throws Exception {
        login();
        SettingActivity profile = open(SettingActivity.class, intent(SettingActivity.class).putExtra("select", 1).putExtra("path", "upload/logo/D1001.png"));
        assertEquals(PHONE, text(profile, R.id.phone_person));
        assertEquals("王建国", text(profile, R.id.aliasName_person));
        assertEquals("江南酒业", text(profile, R.id.brandName_person));
        EffectiveShapeView avatar = profile.findViewById(R.id.pic_head_setting);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable); // the stored logo, from the server

        click(profile, R.id.ll_head_setting);
        PopupWindow pop = shadowOf(com.renbera.app.App.getInstance()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.camera_setting).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(profile).getNextStartedActivity().getAction());
        click(profile, R.id.ll_head_setting);
        shadowOf(com.renbera.app.App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.phone_choose_pic).performClick();
        Intent toAlbum = shadowOf(profile).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), toAlbum.getComponent().getClassName());

        // the album asks the system's picker, which hands back a picture
        AlbumActivity album = open(AlbumActivity.class, toAlbum);
        Intent picker = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        Intent result = shadowOf(album).getResultIntent();
        assertTrue(new File(result.getStringExtra("path")).length() > 0);
        Bitmap chosen = Bimp.tempSelectBitmap.get(0).getBitmap();

        shadowOf(profile).receiveResult(toAlbum, Activity.RESULT_OK, result);
        assertSame(chosen, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
        waitUntil(() -> !"upload/logo/D1001.png".equals(app().getSharedPreferences("userInfo", 0).getString("logo", "")));
        String logo = app().getSharedPreferences("userInfo", 0).getString("logo", "");
        assertTrue(logo.startsWith("upload/logo/D1001_"));
        assertEquals(logo, AccountTest.post(server.baseUrl() + "appdistributor/information?token=" + app().getSharedPreferences("userInfo", 0).getString("token", ""))
                .getAsJsonObject("data").get("logo").getAsString());

        click(profile, R.id.ll_code_setting);
        Activity code = open(SettingCodeActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals("我的二维码", text(code, R.id.t_middle));
        assertNotNull(((android.widget.ImageView) code.findViewById(R.id.iv_right)).getDrawable());
    }
}
