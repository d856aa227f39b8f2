/*
 * An empty class that declares no fields or methods.
 */
package com.fenvifen.items;

public class VodFileItem {
}
