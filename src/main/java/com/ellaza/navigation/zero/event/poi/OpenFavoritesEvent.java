/*
 * Declares an empty class whose instances carry only their type.
 */
package com.ellaza.navigation.zero.event.poi;

public class OpenFavoritesEvent {
    public OpenFavoritesEvent() {}
}
