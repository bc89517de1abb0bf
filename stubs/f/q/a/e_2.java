// Working replacement for RxPermissions under its obfuscated name: a(...) is request(...).
package f.q.a;

import android.app.Activity;

import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observable;

public class e_2 extends RxPermissions {
    public e_2(Activity activity) {
        super(activity);
    }

    public Observable<Boolean> a(String... permissions) {
        return request(permissions);
    }
}
