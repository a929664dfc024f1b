/*
 * Panel with three entry points (boost, clean and a quick game), each opened by tapping its image.
 * A tap starts the target screen, asks the dismiss listener to close the window and reports a
 * stats event. The constructor inflates the layout, wires the clicks, starts an asynchronous
 * game-list load with this view as callback, and shows the stored memory percentage. When the load
 * succeeds, the first game's icon replaces the default game image.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.quickgame.GameWrapper;
import com.ralrobex.boost.file.quickgame.QuickGameData;
import com.ralrobex.boost.file.quickgame.QuickGameLoader;
import com.ralrobex.boost.file.quickgame.Source2;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.cleanup.TrashScaningActivity;
import com.common.glide.ImageLoader;

import java.util.List;

/**
 * 悬浮窗中加速、清理和小游戏的入口视图
 */
public class FloatWindowMemoryViewNew extends RelativeLayout implements View.OnClickListener, QuickGameLoader.LoadCallback {

    private static final String TAG = "FloatWindowMemoryViewNew";

    private final Context context;

    private TextView boostText;

    private TextView cleanText;

    private TextView quickGameText;

    private ImageView boostImage;

    private ImageView cleanImage;

    private ImageView quickGameImage;

    private DismissListener dismissListener;

    /**
     * The listener is optional. When it is null, taps open their screen without closing anything.
     */
    public void setDissmisListener(DismissListener listener) {
        dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public FloatWindowMemoryViewNew(Context context) {
        this(context, null);
    }

    public FloatWindowMemoryViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatWindowMemoryViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(this.context, R.layout.float_window_memory_view_new, this);
        initViews();
        // Must run after initViews, because it writes into boostText.
        refreshMemory();
    }

    /**
     * 初始化三大模块视图
     */
    private void initViews() {
        boostText = (TextView)findViewById(R.id.memory_view_boost);
        cleanText = (TextView)findViewById(R.id.memory_view_clean);
        boostImage = (ImageView)findViewById(R.id.memory_view_boost_img);
        cleanImage = (ImageView)findViewById(R.id.memory_view_clean_img);
        quickGameText = (TextView)findViewById(R.id.memory_view_quick_game_text);
        quickGameImage = (ImageView)findViewById(R.id.memory_view_quick_game);


        boostImage.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        quickGameImage.setOnClickListener(this);

        // The result arrives through onSuccess or onError.
        QuickGameLoader.loadGameList(this);
    }

    /**
     * 刷新内存占用百分比
     */
    public void refreshMemory() {
        // Shows the last stored value rather than measuring memory. With nothing stored it shows
        // "0%".
        final int progress =
                PrefsHelper.getInt2("key_current_used_memory", 0);
        boostText.setText(progress + "%");
    }

    private void setTopHints(TextView item) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memory_view_boost_img: {
                // Dismissal is requested right after the screen is started.
                Navigator.openBoost(context);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }

                StatsReporter.report("widget_boost_click");
                break;
            }

            case R.id.memory_view_clean_img: {
                Intent intent = new Intent(getContext(), TrashScaningActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                StatsReporter.report("widget_clean_click");
                break;
            }

            case R.id.memory_view_quick_game: {
                Navigator.openQuickGame(context);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                StatsReporter.report("widget_game_click");
                break;
            }

            default: {
                break;
            }
        }
    }


    @Override
    public void onSuccess(GameWrapper gameWrapper) {
        // Each missing level returns early and leaves the default game image in place.
        if (gameWrapper.getGame() == null) {
            return;
        }
        List<QuickGameData> gameDataList = gameWrapper.getGame().getItems();
        if (gameDataList == null || gameDataList.isEmpty()) {
            return;
        }
        QuickGameData quickGameData = gameDataList.get(0);
        if (quickGameData == null) {
            return;
        }
        // Only the first source of the first game is used, and the cast expects that source to be
        // a Source2.
        String icon = ((Source2) quickGameData.getSource().get(0)).getIcon();
        if (!TextUtils.isEmpty(icon) && quickGameImage != null) {
            // The same drawable serves as placeholder and error image, so a failed image load
            // looks the same as no load.
            ImageLoader.loadWithTransform(quickGameImage, icon, R.drawable.ic_game_30, R.drawable.ic_game_30,
                    new IconTransform(getContext()));
        }
    }


    public void reset() {
    }

    /**
     * Errors are ignored, so the default game image stays.
     */
    @Override
    public void onError(Throwable e) {

    }
}
