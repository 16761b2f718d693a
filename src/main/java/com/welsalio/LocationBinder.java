/*
 * Binder that carries a LocationService and returns it from getService, giving whoever holds the
 * binder the service object itself.
 */
package com.welsalio;

import android.os.Binder;

final class LocationBinder extends Binder
{
	final LocationService service;
    LocationBinder(LocationService service)
    {
        this.service = service;
    }

    final LocationService getService()
    {
        return this.service;
    }
}
