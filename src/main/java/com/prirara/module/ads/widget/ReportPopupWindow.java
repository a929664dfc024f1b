/*
 * A report popup built on BasePopupWindow: a single-choice list of five fixed reasons between a
 * header and a footer with cancel and report buttons. Report first tells the ComplainListener with
 * the anchor view, then, when a reason row is checked, sends that reason and the AdvData through
 * AdvReportHelper.doAdvComplainReport and shows a toast, and finally dismisses. Cancel dismisses
 * and drops the listener, and dismiss also tries to unregister a home-key receiver.
 */
package com.prirara.module.ads.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.prirara.module.ads.R;
import com.prirara.module.ads.keep.Complain;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;

/**
 * 举报列表PopWindow
 *
 */
public class ReportPopupWindow extends BasePopupWindow {

    private BaseAdapter adapter;
    private ListView listView;
    /**
     * Reason texts in list order; ListView row i holds reasons[i-1] because the header takes
     * position 0.
     */
    private String[] reasons;
    private AdvData advData;
    /**
     * Set to null by cancel, after which report no longer notifies it.
     */
    private Complain.ComplainListener complainListener;


    /**
     * View handed back to onComplainClick when report is pressed.
     */
    private View anchor;
    /**
     * Used for inflating the header and footer, reading reason strings, reporting and the toast.
     */
    private final Context context;

    public ReportPopupWindow ( Context context , View anchor , AdvData advData ,
                               Complain.ComplainListener complainListener ) {
        // The base constructor runs init first; the fields here and then initView follow, so the
        // list exists only once initView returns.
        super ( context );
        this.advData = advData;
        this.complainListener = complainListener;
        this.anchor = anchor;
        this.context = context;
        initView ();
    }

    private View initView () {
        View view = inflateContent ( R.layout.ads_report_list_layout );
        listView = view.findViewById ( R.id.list );
        // Header and footer are added before initReasons sets the adapter; older ListView versions
        // reject addHeaderView after setAdapter.
        initFooter ();
        initReasons ();
        return view;
    }

    @Override
    public void setBackgroundDrawable ( Drawable background ) {
        super.setBackgroundDrawable ( background );
    }


    private void initFooter () {
        View listTitle = View.inflate ( context , R.layout.ads_report_list_header , null );
        listView.addHeaderView ( listTitle );
        View listFooter = View.inflate ( context , R.layout.ads_report_list_footer , null );
        listView.addFooterView ( listFooter );

        Button cancelButton = listFooter.findViewById ( R.id.cancel_bnt );
        Button reportButton = listFooter.findViewById ( R.id.report_bnt );

        cancelButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                // Cancel sends nothing: it only closes the window and clears complainListener.
                ReportPopupWindow.this.dismiss ();
                if ( complainListener !=null)
                {
                    complainListener = null;
                }
            }
        } );
        reportButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                if ( complainListener !=null)
                {
                    // The listener is told on every report press, even when no reason is checked.
                    complainListener.onComplainClick ( anchor );
                }

                // getCheckedItemPosition counts the header, so subtracting 1 gives the reason
                // index: checking the second reason gives position 2 and index 1. With nothing
                // checked it returns -1, giving -2, which the range test rejects, so no report or
                // toast is sent.
                int checkedItemPos = listView.getCheckedItemPosition () - 1;
                if ( checkedItemPos >= 0 && checkedItemPos < reasons.length ) {
                    AdvReportHelper.doAdvComplainReport ( context , advData ,
                                                          reasons[ checkedItemPos ] );
                    Toast.makeText ( context , R.string.ads_complaint , Toast.LENGTH_SHORT ).show ();
                }
                // Dismiss runs whether or not a report was sent.
                ReportPopupWindow.this.dismiss ();
            }
        } );
    }


    private void initReasons () {
        reasons = new String[] {
                context.getString ( R.string.popwindow_report_reason_dating ) ,
                context.getString ( R.string.popwindow_report_reason_political ) ,
                context.getString ( R.string.popwindow_report_reason_repeat ) ,
                context.getString ( R.string.popwindow_report_reason_unlike ) ,
                context.getString ( R.string.popwindow_report_reason_other ) ,
        };
        // -1 and a null listener leave no row checked and the default item click handling in
        // place.
        showReasonList ( reasons , -1 , null );
    }

    /**
     * Replaces the adapter with one built from the given array in single-choice mode; the list
     * ends visible on every path, and autoSelectItem is a ListView position, so with the header
     * present reason i sits at i+1. The report button still reads the reasons field, not this
     * array.
     */
    public void showReasonList ( String[] reasons , int autoSelectItem ,
                                 AdapterView.OnItemClickListener listener ) {
        adapter = createAdapter ( reasons );
        listView.setAdapter ( adapter );
        listView.setChoiceMode ( AbsListView.CHOICE_MODE_SINGLE );
        if ( listener != null ) {
            listView.setOnItemClickListener ( listener );
            listView.setVisibility ( View.GONE );
        }
        if ( autoSelectItem >= 0 ) {
            listView.setItemChecked ( autoSelectItem , true );
            listView.setVisibility ( View.VISIBLE );
        }
        else {
            listView.setVisibility ( View.VISIBLE );
        }
    }

    protected BaseAdapter createAdapter ( String[] items ) {
        // Each row uses R.layout.single_choice_item; subclasses may return another adapter.
        return new ArrayAdapter<String> ( context , R.layout.single_choice_item , items );
    }

    @Override
    public void dismiss () {
        super.dismiss ();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch keeps dismiss from failing then.
        if ( context !=null && homeKeyReceiver != null )
        {
            try {
                context.unregisterReceiver ( homeKeyReceiver );
            }
            catch ( Exception e ) {
            }
        }
    }

    /**
     * Filter for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast the receiver below checks for.
     */
    private IntentFilter closeDialogFilter = new IntentFilter ( Intent.ACTION_CLOSE_SYSTEM_DIALOGS );

    /**
     * Looks for a close-system-dialogs broadcast whose reason extra equals homekey.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver () {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive ( Context context , Intent intent ) {
            String action = intent.getAction ();
            String reason =  intent.getStringExtra ( SYSTEM_DIALOG_REASON_KEY );
            if ( action.equals ( Intent.ACTION_CLOSE_SYSTEM_DIALOGS ) ) {
                if ( reason != null ) {
                    if ( reason.equals ( SYSTEM_DIALOG_REASON_HOME_KEY ) ) {
                        //表示按了home键
                    }
                }
            }
        }
    };


}
