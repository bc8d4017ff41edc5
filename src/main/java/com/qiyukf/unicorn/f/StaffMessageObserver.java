/*
 * Handles each batch of received messages, acting only when the first message belongs to a Ysf
 * session; for every message it passes the c and f of any attachment of type a to a.b.b and stores
 * that c under YSF_LAST_STAFF_ID, then rewrites the sender of incoming messages whose attachment
 * is not an o and saves each one back through MsgService, before finally handing the first message
 * to a.a.
 */
package com.qiyukf.unicorn.f;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.Observer;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.d.c.o;

import java.util.List;

final class StaffMessageObserver implements Observer<List<IMMessage>> {

    final a owner;

    StaffMessageObserver(a owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(List<IMMessage> messages) {
        // Only the first message's session type is checked, so the whole batch is treated as one
        // session type and must not be empty.
        if (messages.get(0).getSessionType() == SessionTypeEnum.Ysf) {
            for (IMMessage message : messages) {
                if (message.getAttachment() instanceof com.qiyukf.unicorn.d.c.a) {
                    com.qiyukf.unicorn.d.c.a attachment = (com.qiyukf.unicorn.d.c.a) message.getAttachment();
                    com.qiyukf.unicorn.a.b.b(attachment.c, attachment.f);
                    // This key is stored before the direction check, so a message carrying this
                    // attachment already supplies the fallback account read back a few lines
                    // below.
                    com.qiyukf.unicorn.a.b.c("YSF_LAST_STAFF_ID", attachment.c);
                }
                // incoming messages are attributed to the session's current staff, or the last known one
                if (message.getDirect() == MsgDirectionEnum.In && !(message.getAttachment() instanceof o)) {
                    // A missing map entry for the session id, not a null c, is what selects the
                    // stored fallback account.
                    a.d staffInfo = this.owner.b.get(message.getSessionId());
                    message.setFromAccount(staffInfo == null ? com.qiyukf.unicorn.a.b.e("YSF_LAST_STAFF_ID") : staffInfo.c);
                    NIMClient.getService(MsgService.class).updateMessage(message, false);
                }
            }
            a.a(messages.get(0));
        }
    }
}
