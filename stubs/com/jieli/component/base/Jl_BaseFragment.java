// Stand-in for the component library's Jl_BaseFragment: support Fragment with a TAG, bundle
// helpers, a fragment replace helper, toasts and network change notice (through WifiHelper).
package com.jieli.component.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.jieli.component.network.WifiHelper;
import com.jieli.component.utils.HandlerManager;

public class Jl_BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    private WifiHelper mWifiHelper;

    private final WifiHelper.OnNetworkChangeListener mNetworkListener = new WifiHelper.OnNetworkChangeListener() {
        @Override
        public void onNetworkStateChange(boolean isConnected, int type) {
            onNetworkAvailableChange(isConnected, type);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            mWifiHelper = WifiHelper.getInstance(context);
            mWifiHelper.addOnNetworkChangeListener(mNetworkListener);
        }
    }

    @Override
    public void onDestroy() {
        if (mWifiHelper != null) {
            mWifiHelper.removeOnNetworkChangeListener(mNetworkListener);
            mWifiHelper = null;
        }
        super.onDestroy();
    }

    public void setBundle(Bundle bundle) {
        setArguments(bundle);
    }

    public Bundle getBundle() {
        return getArguments();
    }

    /**
     * 网络状态变化
     *
     * @param isConnected 是否连接
     * @param event       网络类型(ConnectivityManager.TYPE_*)，无网络时为-1
     */
    protected void onNetworkAvailableChange(boolean isConnected, int event) {
    }

    /**
     * 在本fragment所在的FragmentManager中替换容器内容
     */
    public void changeFragment(int containerId, Fragment fragment, String tag) {
        FragmentManager manager = getFragmentManager();
        if (manager == null || fragment == null) return;
        manager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public void showToastShort(int resId) {
        Context context = getContext();
        if (context != null) showToastShort(context.getString(resId));
    }

    public void showToastShort(final String msg) {
        Context context = getContext();
        if (context == null) return;
        final Context appContext = context.getApplicationContext();
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
