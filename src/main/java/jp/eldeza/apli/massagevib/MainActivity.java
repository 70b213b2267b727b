/*
 * Shows a full-screen activity whose only content is a MainView in a vertical LinearLayout, and
 * ties the view's drawing thread to the lifecycle. onStart starts the thread and onStop stops it
 * and waits for it to end. Between onResume and onPause the screen is kept on. On pause the
 * vibration is cancelled and the view goes back to its stopped state. Two options-menu items
 * replace the content with a WebView layout that loads a web page.
 */
package jp.eldeza.apli.massagevib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MainActivity extends Activity {

    private MainView view = null;
    LinearLayout layout = null;
    Window window = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // フルスクリーン表示にする
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(android.R.style.Theme_Holo);
        // Viewの生成
        view = new MainView(this);

        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(view);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();

        view.startThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window stored here is the one onPause uses to clear the flag, so onResume must run
        // before onPause, as the lifecycle ensures.
        window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Cancelling through the system service stops the vibration even when the touch thread
        // still holds its own Vibrator reference.
        vib.cancel();
        // The thread shows the stopped state again and restores the ringer mode.
        view.stopMassage();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();

        view.stopThread();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, 1, Menu.NONE, "プライバシーポリシー");
        menu.add(Menu.NONE, 2, Menu.NONE, "Developer Home Page");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        WebView w;
        switch (item.getItemId()){
            case 1:
                // This replaces the whole content, MainView included, with the layout that holds
                // the WebView, so the button screen is no longer shown.
                setContentView(R.layout.main);
                w = findViewById(R.id.webview);
                w.loadUrl("https://app.example/android_appli/ex/privacy_policy.html");
                break;
            case 2:
                setContentView(R.layout.main);
                w = findViewById(R.id.webview);
                // Only the second page gets JavaScript; the first loads with the WebView default
                // settings.
                w.getSettings().setJavaScriptEnabled(true);
                w.loadUrl("https://app.example/home/");
                break;
        }
        // Returning true marks every selection as handled, including ids other than 1 and 2, which
        // change nothing.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true lets the menu show every time without changing its items.
        return true;
    }
}
