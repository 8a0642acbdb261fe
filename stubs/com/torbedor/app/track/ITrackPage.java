// Stand-in for the host's analytics page interface.
package com.torbedor.app.track;

public interface ITrackPage {
    String getPageName();

    String getPageType();
}
