package com.qualelio.android.feedback.net;

/** The reason a request failed; the services only pass null for now. */
public class BaseError {
}
