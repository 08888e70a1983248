package com.calreren.sdk.report;

import com.calreren.sdk.property.JGOPropertyManager;

import kotlin.sequences.Sequence;

public interface ReportPublisher {

    /**
     * Deletes a sent report's file; save writes a pending one to disk, clearListeners drops them all at once.
     */
    void addListener(Report2 reportPublisher);

    void save(Report2 reportPublisher);

    void clearListeners();

    Sequence<Report2> loadLegacyEventsFromDisk(JGOPropertyManager propertyManager);

    Sequence<Report2> iterateReports();
}
