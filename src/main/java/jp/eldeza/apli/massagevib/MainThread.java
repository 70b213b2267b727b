/*
 * Runs a loop that draws a black screen with a square in the centre, and toggles a long vibration
 * when that square is pressed. The field scrn holds the state and is shared by two threads: the
 * touch handler writes it, and the loop reads it to choose a blue "stopped" square or a red
 * "massage" square. Starting a massage saves the device ringer mode and switches it to vibrate.
 * Stopping it by touch or through stopMassage restores the saved mode. The screen size is read
 * once in the constructor, and both the hit test and the drawing use the centre plus or minus 100
 * pixels.
 */
package jp.eldeza.apli.massagevib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class MainThread extends Thread {

    // 定数
    private static final int SCRN_SET = 0;
    private static final int SCRN_EXE = 1;

    private int SCREEN_WIDTH = 0;   //画面の横幅
    private int SCREEN_HEIGHT = 0;  //画面の縦幅
    /**
     * Halves use integer division; on a 1080 by 1920 display the centre is (540, 960).
     */
    private int CENTER_X = 0;
    private int CENTER_Y = 0;

    // ループ制御フラグ
    private boolean loopFlg = true;

    // 画面制御フラグ
    private int scrn = SCRN_SET;

    // ペイントツール
    Paint pBLACK = null;
    Paint pWHITE = null;
    Paint pYELLOW = null;
    Paint pWHITE2 = null;
    Paint pBLUE = null;
    Paint pRED = null;

    //指定文字列
    String title = null;
    String time = null;


    //バイブ用設定
    private Vibrator vib = null;

    //サイレント通知用
    private AudioManager mAudio = null;

    // 振動開始前の着信モード
    private int ringerMode;

    // サーフェスホルダー参照用
    private SurfaceHolder holder;

    /**
     * This is kept so the vibrator and audio services can be fetched when the square is first
     * pressed, not at construction.
     */
    private Context context;


    // スレッドコンストラクタ
    // 　　第一引数：サーフェスホルダー
    // 　　第二引数：コンテキスト
    // 　　第三引数：ハンドラ
    public MainThread(SurfaceHolder holder, Context context, Handler handler) {

        // サーフェスホルダーを記憶する
        this.holder = holder;

        this.context = context;

        // 画面サイズを取得する
        Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        SCREEN_WIDTH = disp.getWidth();
        SCREEN_HEIGHT =  disp.getHeight();

        CENTER_X = SCREEN_WIDTH / 2;
        CENTER_Y = SCREEN_HEIGHT / 2;


        // ペイントツールを生成する
        pBLACK = new Paint();
        pBLACK.setColor(Color.BLACK);

        pWHITE = new Paint();
        pWHITE.setColor(Color.WHITE);
        pWHITE.setTextSize(40);

        pWHITE2 = new Paint();
        pWHITE2.setColor(Color.WHITE);
        pWHITE2.setTextSize(30);

        pYELLOW = new Paint();
        pYELLOW.setColor(Color.YELLOW);
        pYELLOW.setTextSize(40);

        pBLUE = new Paint();
        pBLUE.setColor(Color.BLUE);

        pRED = new Paint();
        pRED.setColor(Color.RED);

    }

    // スレッドメインループ
    @Override
    public void run() {

        Canvas canvas = null;

        // ループフラグが真の間、ループする
        while(loopFlg){

            try{

                // キャンバスをロックする
                canvas = holder.lockCanvas();

                // 同期を取る
                synchronized(holder){

                    // メイン処理
                    mainProc(canvas);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            finally{

                // キャンバスをアンロックする
                if(canvas != null){
                    // This sits in finally so every canvas that was locked is posted and released,
                    // even when drawing throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    // ループフラグを設定する
    public void setThreadLoop(boolean loopFlg) {
        // The new value is read at the next loop check, so the loop ends only after the frame in
        // progress.
        synchronized(holder){
            this.loopFlg = loopFlg;
        }
    }

    // 振動停止時の状態に戻す（振動自体はアクティビティが止める）
    public void stopMassage() {
        try{
            // The check limits the restore to the massage state, where ringerMode and mAudio have
            // already been set, and a second call does nothing.
            if (scrn == SCRN_EXE) {
                scrn = SCRN_SET;
                mAudio.setRingerMode(ringerMode);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    // タッチイベント処理
    public boolean onTouchEvent(MotionEvent event) {
        try{

            // 中央の四角形が押されたとき
            if( (event.getAction() == MotionEvent.ACTION_DOWN)
                    && event.getX() > (CENTER_X - 100) && event.getX() < (CENTER_X + 100)
                    && event.getY() > (CENTER_Y - 100) && event.getY() < (CENTER_Y + 100)){

                // Each press inside the square flips the state. On a 1080-wide screen, x must lie
                // strictly between 440 and 640.
                switch (scrn) {
                    case SCRN_SET:
                        // マナーモード（バイブ）にして振動開始
                        scrn = SCRN_EXE;
                        //バイブ用設定
                        vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        //サイレント通知用
                        mAudio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                        // Changes the device-wide ringer mode, not just this app's, until the massage stops.
                        ringerMode = mAudio.getRingerMode();
                        mAudio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        //バイブ動作
                        long[] vibPtn = { 0, 3600000};
                        vib.vibrate(VibrationEffect.createWaveform(vibPtn, -1));
                        break;

                    case SCRN_EXE:
                        // 振動停止
                        scrn = SCRN_SET;
                        // vib is set only when a massage starts, and stopMassage leaves it set, so
                        // the check keeps a second cancel harmless.
                        if (vib != null) {
                            vib.cancel();
                            vib = null;
                        }
                        mAudio.setRingerMode(ringerMode);
                        break;
                    default:
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // True consumes every event in the gesture, but only ACTION_DOWN inside the square changes
        // the state.
        return true;
    }

    // メイン処理
    private void mainProc(Canvas canvas) throws Exception {

        // 背景を黒色にする
        canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, pBLACK);

        // 状態振り分けして描画を行う
        switch (scrn) {
            case SCRN_SET:

                // This is the same square the touch test checks, so what is drawn matches the area
                // that responds.
                canvas.drawRect(CENTER_X - 100, CENTER_Y - 100, CENTER_X + 100, CENTER_Y + 100, pBLUE);

                title = "《停止中》";
                // Each character is taken as one text size wide. "《停止中》" has 5 characters at 40
                // px, so the text starts 100 px left of centre.
                canvas.drawText(title, CENTER_X - (title.length() * pWHITE.getTextSize() / 2), CENTER_Y, pWHITE);
                break;

            case SCRN_EXE:

                canvas.drawRect(CENTER_X - 100, CENTER_Y - 100, CENTER_X + 100, CENTER_Y + 100, pRED);

                title = "《マッサージ中》";
                canvas.drawText(title, CENTER_X - (title.length() * pYELLOW.getTextSize() / 2), CENTER_Y, pYELLOW);

                break;

            default:
        }

    }


}
