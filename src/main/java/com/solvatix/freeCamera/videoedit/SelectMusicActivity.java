/*
 * Screen for picking a background track for the editor. init wires the back and "no music"
 * buttons, builds the adapter from the cuttingEachDuration extra and the cache directory path,
 * then fetches the list. The fetch runs on ExecutorHolder's worker thread and hands the parsed
 * list to the main thread. If any failure made the list null, the main thread shows a
 * network-error toast; otherwise it fills the adapter.
 */
package com.solvatix.freeCamera.videoedit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.common.base.BaseActivity;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.videoedit.adapter.SelectMusicAdapter;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AppConfigHolder;
import unnamed.ExecutorHolder;
import unnamed.MusicBean;
import unnamed.ToastUtil;

/**
 * Background-music picker: lists the server's music (api/music/list), a tap selects a track, its
 * check button downloads it (or reuses the copy already fetched) and returns it to the editor with
 * result code 302 under "selectMusicResult"; "No music" returns "isCancelMusic".
 */
public class SelectMusicActivity extends BaseActivity {
    private SelectMusicAdapter adapter;

    /**
     * The caller gets the reply in onActivityResult under its own requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, float cuttingEachDuration, MusicBean musicBean) {
        Intent intent = new Intent(activity, SelectMusicActivity.class);
        intent.putExtra("cuttingEachDuration", cuttingEachDuration);
        intent.putExtra("musicBean", musicBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_music;
    }

    @Override
    public void init() {
        super.init();
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_no_music).setOnClickListener(this::onNoMusicClicked);
        RecyclerView list = findViewById(R.id.rv_music);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The duration defaults to 0f when the caller passed no cuttingEachDuration.
        adapter = new SelectMusicAdapter(this, getIntent().getFloatExtra("cuttingEachDuration", 0f),
                getCacheDir().getAbsolutePath());
        // A tap only selects the row; downloading the track and returning the result happen in the
        // adapter.
        adapter.setOnRecyclerItemClickListener((view, position) -> adapter.selectItem(position));
        list.setAdapter(adapter);
        loadMusicList();
    }

    private void onNoMusicClicked(View view) {
        // Uses the same result code 302 as a chosen track, so the caller tells the two cases apart
        // by the isCancelMusic extra.
        setResult(302, new Intent().putExtra("isCancelMusic", true));
        finish();
    }

    private void loadMusicList() {
        // The string passed to apiBaseUrl depends on isDev. Trailing slashes are stripped so the
        // path joins with exactly one slash: a base ending in "x//" gives "x/api/music/list".
        String url = AppConfigHolder.apiBaseUrl(AppConfigHolder.getConfig().isDev
                ? "https://api-dev.alpha.example" : "https://api-dev.beta.example").replaceAll("/+$", "") + "/api/music/list";
        ExecutorHolder.getInstance().workThread().execute(() -> {
            List<MusicBean> music = null;
            // try-with-resources closes the Response and its body on every path, including
            // exceptions.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject body = new Gson().fromJson(response.body().string(), JsonObject.class);
                    // The list is read from the top-level "data" key. A missing key gives null,
                    // and a wrong shape throws; both cases end in the network-error toast.
                    music = new Gson().fromJson(body.get("data"), new TypeToken<List<MusicBean>>() { }.getType());
                }
            } catch (IOException | RuntimeException e) {
                music = null;
            }
            // Copied to a final local so the main-thread lambda can capture it.
            final List<MusicBean> result = music;
            // Toasts and adapter updates happen only on the main thread.
            ExecutorHolder.getInstance().mainThread().execute(() -> {
                if (result == null) {
                    ToastUtil.show(this, getString(R.string.network_error));
                } else {
                    adapter.updateMusicList(true, result);
                }
            });
        });
    }
}
