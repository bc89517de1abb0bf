/*
 * Holds the Flutter host activity. OpenMainTabFourHandler casts the shared mainTabFourContract to
 * this class to open MainActivity.
 */
package app.flutter.handler;

import app.flutter.handler.contract.MainTabFourContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

// 供 OpenMainTabFourHandler 跳转主页第 4 个标签
public class MainTabActivityHolder implements MainTabFourContract {
    public final FlutterMainActivity activity;

    public MainTabActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
