package nov.tuboscope.truasset.activities.lengthreport.views;

import nov.tuboscope.truasset.models.filters.LengthReportFilter;

public interface OnLengthReportFilterChangedListener {
    /**
     * Receives the whole filter each time any one of its fields changes.
     */
    void onFilterChanged(LengthReportFilter filter);
}
