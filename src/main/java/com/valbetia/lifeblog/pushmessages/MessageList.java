/*
 * Shows stored push messages in a list backed by a cursor from DBUtility.QueryDBMessage limited by
 * msgLimit. Several rows can be selected and then deleted, copied or shared from a contextual
 * action mode. onCreate reads the total count and the first page of rows, builds a MessageListItem
 * adapter, wires the list listeners and registers a local broadcast receiver. After a confirmed
 * delete or a "newCommunityMessage" broadcast, the cursor is requeried and a fresh adapter
 * replaces the old one. A data set observer on the adapter moves the list after its cursor
 * changes, and onDestroy closes the cursor and unregisters the receiver.
 */
package com.valbetia.lifeblog.pushmessages;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valbetia.lifeblog.MainActivity;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.database.DBUtility;
import com.valbetia.lifeblog.services.OtherPreferenceIntentService;

public class MessageList extends AppCompatActivity
{
    private static final String TAG = "MessageList";
    /**
     * Latest cursor queried by this activity; it is reassigned on delete and on each broadcast,
     * and closed in onDestroy.
     */
    Cursor MJobsAll;
    ListView MessageViewJobsList;
    MessageListItem adapter;
    Toolbar topToolBar;
    /**
     * noOfRecordsinMsgList is the total message count, refreshed in onCreate and on each broadcast
     * and used to position the list.
     */
    int NoOfUnreadMesg, noOfRecordsinMsgList;
    /**
     * msgLimit is the row limit passed to every requery here. msgIncrement matches the adapter's
     * page step of 25. DatasetObserverCount counts onChanged calls since the observer was last
     * registered. currentpositem holds the first visible row across pause and resume.
     * DeletePosition is the row recorded by the long-click listener, 0 until then.
     */
    int currentpositem = 0, MessagegId = 0, DeletePosition = 0, msgLimit = 25, msgIncrement = 25, DatasetObserverCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		/*
         * Inflate the UI components.
		 */
        this.setContentView(R.layout.messagesview_all);

        topToolBar = (Toolbar) findViewById(R.id.messageToolbar);
        setSupportActionBar(topToolBar);
        setTitle(this.getResources().getString(R.string.option_menu_firstwire_msg));
        topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        topToolBar.setNavigationIcon(R.drawable.menu_back_arrow_white);

        topToolBar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // setStatusBarColor exists only from API 21, so the window styling is limited to Lollipop
        // and later: translucent navigation bar, opaque colored status bar.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.StatusBarColor));
        }

        MessageViewJobsList = (ListView) findViewById(R.id.listView);

        // Count and first page are read before the adapter is built, because the scroll target and
        // the observer both need the count.
        noOfRecordsinMsgList = DBUtility.CountnoOfRecordsinMsg(getApplicationContext());
        MJobsAll = DBUtility.QueryDBMessage(getApplicationContext(), msgLimit);
        NoOfUnreadMesg = DBUtility.QueryDBGetNoOfUnreadMsg(getApplicationContext());
        Log.d("MessageList", "QuerySuucessful");
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter listen for content changes reported by
        // its cursor.
        adapter = new MessageListItem(this, MJobsAll, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // Posted so the selection is applied after the list has been laid out with its adapter.
        MessageViewJobsList.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Select the last row so it will scroll into view...
                MessageViewJobsList.setSelection(noOfRecordsinMsgList);
            }
        });

        // In MULTIPLE_MODAL mode a long press starts the action mode defined by the listener
        // below, and each check change is reported to onItemCheckedStateChanged.
        MessageViewJobsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        MessageViewJobsList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
        {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
            {

                // The adapter keeps its own position-keyed selection in step with the ListView's
                // checked state. The mode title shows the ListView's count.
                adapter.toggleSelection(position);
                int count = MessageViewJobsList.getCheckedItemCount();
                mode.setTitle("" + count);

                Log.d("MessageList", "count = " + count + adapter.getSelectedCount());

            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
                // Runs however the mode ends, including the mode.finish() calls below, so the
                // adapter's selection is emptied each time.
                adapter.removeSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {

                mode.getMenuInflater().inflate(R.menu.menu_multimessage_select, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {

                // False tells the framework the menu was not changed after creation.
                return false;
            }


            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item)
            {
                Toast toast;
                String text = null;
                switch (item.getItemId())
                {
                    case R.id.action_menu_delete:
                        // "No" only dismisses the dialog, and nothing is deleted.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MessageList.this);
                        builder.setMessage("Do you  want to delete selected message?");
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(final DialogInterface dialog, int whichButton)
                            {
                                // Every selected row is deleted before any requery. Each position
                                // therefore still indexes the same row in the adapter's cursor,
                                // and remove turns it into that row's ID.
                                SparseBooleanArray selected = adapter.getSelectedIds();

                                for (int i = 0; i < (selected.size()); i++)
                                {
                                    if (selected.valueAt(i))
                                    {
                                        int selecteditem = selected.keyAt(i);
                                        adapter.remove(selecteditem);
                                    }

                                }
                                // The old cursor is closed, the same msgLimit is requeried, and a
                                // new adapter replaces the old one, so the list shows the rows
                                // left after deletion.
                                adapter.getCursor().close();
                                MJobsAll = DBUtility.QueryDBMessage(getApplicationContext(), msgLimit);
                                adapter = new MessageListItem(getBaseContext(), MJobsAll, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
                                MessageViewJobsList.setAdapter(adapter);
                                // Scrolls to the row recorded by the long-click listener.
                                MessageViewJobsList.setSelection(DeletePosition);
                                mode.finish();
                                // selected still points to the old adapter's array, so clearing it
                                // empties that array. The new adapter starts with its own empty
                                // selection.
                                selected.clear();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Confirmation");
                		alert.show();
                        return true;
                    case R.id.action_menu_copy:

                        // SparseBooleanArray keys are sorted ascending, so walking from the last
                        // index joins the messages from highest position to lowest. For example,
                        // positions 2 and 5 give text = plain(5) + "\n" + plain(2), with HTML
                        // turned into plain text.
                        SparseBooleanArray selected = adapter.getSelectedIds();

                        for (int i = (selected.size() - 1); i >= 0; i--)
                        {
                            if (selected.valueAt(i))
                            {
                                int selecteditem = selected.keyAt(i);
                                if (text == null)
                                {
                                    text = String.valueOf(Html.fromHtml(adapter.copy(selecteditem)));
                                } else
                                {
                                    text = text + "\n" + Html.fromHtml(adapter.copy(selecteditem));
                                }
                            }

                        }
                        // The joined text is put on the clipboard as a plain-text clip labelled
                        // "text".
                        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
                        clipboard.setText(text);
                        toast = Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT);
                        toast.show();
                        mode.finish();
                        selected.clear();
                        return true;

                    case R.id.action_menu_share:
                        // Builds the text the same way as copy, highest position first. A trailing
                        // newline is added when it goes into EXTRA_TEXT.
                        SparseBooleanArray shareopt = adapter.getSelectedIds();

                        for (int i = (shareopt.size() - 1); i >= 0; i--)
                        {
                            if (shareopt.valueAt(i))
                            {
                                int selecteditem = shareopt.keyAt(i);
                                if (text == null)
                                {
                                    text = String.valueOf(Html.fromHtml(adapter.copy(selecteditem)));
                                } else
                                {
                                    text = text + "\n" + Html.fromHtml(adapter.copy(selecteditem));
                                }
                            }

                        }
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text + "\n");

                        // The chooser is started from the application context, which is not an
                        // activity, so FLAG_ACTIVITY_NEW_TASK is required. If no activity is
                        // found, the exception is only printed.
                        Intent shareintent = Intent.createChooser(sendIntent, "Share via");
                        shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try
                        {
                            getApplicationContext().startActivity(shareintent);
                        } catch (ActivityNotFoundException ex)
                        {
                            ex.printStackTrace();
                        }
                        mode.finish();
                        shareopt.clear();
                        return true;
                    default:
                        return false;
                }
            }

        });
        MessageViewJobsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int DeleteItemPosition, long id)
            {
                DeletePosition = DeleteItemPosition;
                // Saves the adapter cursor's position and restores it after the moveToPosition, so
                // the cursor is left where it was.
                int currentCursorPos = adapter.getCursor().getPosition();
                adapter.getCursor().moveToPosition(DeletePosition);
                // When rows are already checked, each selected position is set to the opposite of
                // its adapter selection. For a selected entry, that unchecks it.
                if (MessageViewJobsList.getCheckedItemCount() > 0)
                {
                    SparseBooleanArray selected = adapter.getSelectedIds();
                    for (int i = 0; i < (selected.size()); i++)
                    {
                        if (selected.valueAt(i))
                        {
                            int selecteditem = selected.keyAt(i);
                            Log.d("MessageList", "selecteditem" + selecteditem);
                            MessageViewJobsList.setItemChecked(selecteditem, !adapter.isPositionChecked(selecteditem));
                        }

                    }
                }

                adapter.getCursor().moveToPosition(currentCursorPos);
                // Set the item as checked to be highlighted when in the ActionMode

                MessageViewJobsList.setItemChecked(DeletePosition, !adapter.isPositionChecked(DeletePosition));

                return false;
            }
        });
        // The adapter is attached only after the listeners are set. The observer counter is reset
        // before a new observer is registered.
        MessageViewJobsList.setAdapter(adapter);
        DatasetObserverCount = 0;
        loadDataSetObserver(adapter, noOfRecordsinMsgList);

        // The receiver is process-local through LocalBroadcastManager and is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mnewCommunityMessageRcvr,
                new IntentFilter("newCommunityMessage"));
    }

    /**
     * Registers an observer that counts each change and posts a list repositioning. The parameters
     * shadow the fields, so it compares against the total captured at registration, using the
     * adapter it was given. Example with 60 messages: the first "load earlier" gives 50 rows,
     * count 1, 60-50=10>0, so it selects row 25. The next gives 60 rows, count 2, 60-60=0, so the
     * else branch selects 60-2*25=10.
     */
    void loadDataSetObserver(final MessageListItem adapter, final int noOfRecordsinMsgList)
    {
        Log.d("MessageList", String.valueOf(noOfRecordsinMsgList));
        adapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                DatasetObserverCount = DatasetObserverCount + 1;
                // Posted so the selection happens after the list has rebuilt its rows from the
                // changed cursor.
                MessageViewJobsList.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MessageViewJobsList.clearFocus();
                        Log.d("MessageList", "checkfornewmessage" + DatasetObserverCount);
                        if ((noOfRecordsinMsgList - adapter.getCursor().getCount()) > 0)
                        {
                            Log.d("MessageList", "ifDATASET_OBSERVER");
                            MessageViewJobsList.setSelection(msgIncrement);
                            Log.d("msgIncrement", "" + msgIncrement);
                            MessageViewJobsList.setScrollY(-230);
                        } else
                        {
                            Log.d("MessageList", "elseDATASET_OBSERVER" + DatasetObserverCount);
                            MessageViewJobsList.setSelection((noOfRecordsinMsgList - (DatasetObserverCount * msgIncrement)));
                            MessageViewJobsList.setScrollY(-230);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Asks OtherPreferenceIntentService to run its "update_db_onBackPress" action before the
        // screen is left, by toolbar arrow or back key.
        Intent UpdateDB = new Intent(getApplicationContext(), OtherPreferenceIntentService.class);
        UpdateDB.setAction("update_db_onBackPress");
        startService(UpdateDB);

        // Comparing from the literal side handles a missing FromClass extra. When opened from a
        // notification, MainActivity is started with CLEAR_TOP instead of returning to whatever
        // was below.
        if ("Notification".equals(getIntent().getStringExtra("FromClass")))
        {
            Intent startActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startActivityIntent);
            finish();


        } else
        {
            super.onBackPressed();
        }
    }
    /**
     * On each broadcast the messages are requeried with the current msgLimit and the first visible
     * row is kept.
     */
    private BroadcastReceiver mnewCommunityMessageRcvr = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("MessageList", "broadcast on recieve");

            MJobsAll = DBUtility.QueryDBMessage(getApplicationContext(), msgLimit);
            int index = MessageViewJobsList.getFirstVisiblePosition();
            // The adapter is swapped only when the new cursor is non-null and has a row; otherwise
            // the old adapter and cursor stay on screen.
            if (MJobsAll != null && MJobsAll.moveToFirst())
            {
                Log.d("MessageList", "broadcast cursor update");
                adapter.getCursor().close();
                adapter = new MessageListItem(context, MJobsAll, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
                MessageViewJobsList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                Log.d("MessageList", "inside community onReceive");
            }

            // The total is refreshed and a new observer is registered on the current adapter, with
            // its counter reset, so later "load earlier" changes are measured against the new
            // total.
            noOfRecordsinMsgList = DBUtility.CountnoOfRecordsinMsg(getApplicationContext());

            MessageViewJobsList.setSelection(index);
            DatasetObserverCount = 0;
            loadDataSetObserver(adapter, noOfRecordsinMsgList);
        }
    };
    @Override
    public void onResume()
    {
        super.onResume();
        // Restores the first visible row saved in onPause.
        MessageViewJobsList.setSelection(currentpositem);
        Log.d("MessageList", "onResume" + currentpositem);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d("MessageList", "onPausecalled");
        currentpositem = MessageViewJobsList.getFirstVisiblePosition();
    }
    @Override
    public void onDestroy()
    {
        Log.d("MessageList", "onDestroyCalled");
        // The receiver is unregistered and nulled, and the null check keeps it from being
        // unregistered twice.
        msgLimit = 25;
        if (MJobsAll != null)
            MJobsAll.close();
        if (adapter != null)
            adapter = null;
        if (mnewCommunityMessageRcvr != null)
        {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    mnewCommunityMessageRcvr);
            mnewCommunityMessageRcvr = null;
        }

        super.onDestroy();
    }
}
