/*
 * Empty interface, held by ActionMenu in its dismissCallback field.
 */
package com.welsalio.custom.popup;

public abstract interface DismissCallback {
}
