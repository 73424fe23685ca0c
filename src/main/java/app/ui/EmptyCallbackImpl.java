/*
 * Declares no members of its own beyond what CallbackOwner.Callback provides.
 */
package app.ui;

import callback.CallbackOwner;

public final class EmptyCallbackImpl implements CallbackOwner.Callback {
    }
