package app.wire.model;

import com.squareup.wire.Message;

/**
 * Wire message without fields.
 */
public final class EmptyMessage extends Message {
}
