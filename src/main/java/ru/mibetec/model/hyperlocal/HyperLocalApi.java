/*
 * Declares two Single-returning fetches, one plain and one taking a HyperLocalRequest.
 */
package ru.mibetec.model.hyperlocal;

import io.reactivex.Single;

import api.HyperLocalRequest;

public interface HyperLocalApi {

    Single fetchInfo();

    Single fetchInfoFor(HyperLocalRequest request);

}
