package app.wire.model;

import com.fenrano.wire.Message;

/**
 * Wire message without fields.
 */
public final class EmptyMessage extends Message {
}
