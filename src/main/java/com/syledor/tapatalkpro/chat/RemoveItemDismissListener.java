/*
 * Removes the chat row at a fixed position from the adapter when the message actions dialog is
 * dismissed.
 */
package com.syledor.tapatalkpro.chat;

final class RemoveItemDismissListener implements DialogDismissListener
{
    final ChatAdapter adapter;
    final int position;

    RemoveItemDismissListener(ChatAdapter _adapter, int _position) {
        adapter = _adapter;
        position = _position;
    }

    @Override
    public void onDismiss() {
        adapter.removeItem(position);
    }
}
