/*
 * Hosts the drawing thread on a SurfaceView, creating the thread and passing touches and stop
 * requests to it. A finished Java thread cannot restart, so startThread builds a new MainThread
 * when none exists or the last one has ended. stopThread clears the loop flag and joins the
 * thread. The surface callbacks are empty, so the thread begins drawing without waiting for the
 * surface.
 */
package jp.eldeza.apli.massagevib;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {

    // スレッド
    private MainThread thread;

    // ウィンドウフォーカスの変更
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    // サーフェスホルダー
    private SurfaceHolder holder;

    private Context context;

    // コンストラクタ
    public MainView(Context context) {
        super(context);

        this.context = context;

        // サーフェスホルダーの生成
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // スレッドをコール
        return thread.onTouchEvent(event);
    }

    // サーフェスの生成
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    // スレッドの開始
    public void startThread() {

        // スレッドの状態を見て開始するかあるいは再起動を行う
        if (thread == null || thread.getState() == Thread.State.TERMINATED) {

            // The Handler is created on the calling thread, which is the UI thread when called
            // from onStart.
            thread = new MainThread(holder, context, new Handler());

            // スレッドを開始する
            thread.start();

        }

    }

    // マッサージの停止
    public void stopMassage() {
        // Only the state and the ringer mode are reset here; MainActivity cancels the vibration
        // itself.
        thread.stopMassage();
    }

    // サーフェスのサイズの変更
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    // サーフェスの停止
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    // スレッドの停止
    public void stopThread() {

        // join blocks the caller, the UI thread in onStop, until the current frame finishes and
        // run returns.
        try {
            // ループフラグを偽にする
            thread.setThreadLoop(false);

            // スレッドの合流を待つ
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
