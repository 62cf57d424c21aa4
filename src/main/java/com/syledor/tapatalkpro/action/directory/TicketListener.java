/*
 * Callback receiving a parsed VimeoTicket, or null for a null response.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.VimeoTicket;

public interface TicketListener {
    void onTicket(VimeoTicket ticket);
}
