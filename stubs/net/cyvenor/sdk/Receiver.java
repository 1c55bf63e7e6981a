package net.cyvenor.sdk;

/**
 * Stand-in for the offer-wall SDK's receiver: what the SDK calls when it hands an offer back.
 */
public interface Receiver {
    boolean retrieve(int userAction, Offer offer);

    boolean finalizeOnError(Offer offer);
}
