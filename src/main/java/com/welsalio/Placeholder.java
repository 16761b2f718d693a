package com.welsalio;

/**
 * The Class Placeholder.
 * 
 */
public final class Placeholder {
}
