/*
 * Keeps recent chat messages in a circular buffer of capacity 100 and shows them through a list
 * adapter. append() and clear() notify the adapter after each change, and append() also plays the
 * message sound for incoming messages.
 */
package com.tallemex.tranair.dispatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallemex.tranair.R;
import com.tallemex.tranair.Sounds;
import com.tallemex.util.CircularBuffer;

public class ChatHistory {

    private final CircularBuffer<ChatMessage> mBuffer = new CircularBuffer<>(
            100);

    private final Sounds mSounds;

    public ChatHistory(Sounds sounds) {
        mSounds = sounds;
    }

    void append(ChatMessage msg) {
        mBuffer.add(msg);
        // Notifying the adapter lets any bound list redraw with the new item.
        mAdapter.notifyDataSetChanged();
        if (msg.getType() == ChatMessage.Type.IN) {
            mSounds.play(R.raw.message);
        }
    }

    /**
     * As a field initializer it exists before the constructor body runs, so append() can use it.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mBuffer.size();
        }

        @Override
        public Object getItem(int position) {
            return mBuffer.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which shift as the buffer changes, so hasStableIds() returns
            // false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Inflates a row only when the list offers no recycled row to reuse.
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.message_list_item, parent, false);
            }

            TextView tv = (TextView) v.findViewById(R.id.message_text);
            tv.setText(mBuffer.get(position).toString());
            return v;
        }
    };

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void clear() {
        mBuffer.clear();
        mAdapter.notifyDataSetChanged();
    }

}
