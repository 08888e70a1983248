package com.calreren.sdk.report;

import com.calreren.sdk.property.JGOPropertyManager;

import kotlin.sequences.Sequence;

public interface ReportPublisher {

    /**
     * Listeners are Report2 instances; clearListeners drops them all at once.
     */
    void addListener(Report2 reportPublisher);

    void removeListener(Report2 reportPublisher);

    void clearListeners();

    Sequence observeProperties(JGOPropertyManager propertyManager);

    Sequence observeAll();
}
