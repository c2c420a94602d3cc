/*
 * Stand-in for the ad service's request: carries nothing, since no ad server is asked.
 */
package com.google.ads;

/**
 * Empty, unlike the SDK request with its keyword and test settings.
 */
public class AdRequest {
}
