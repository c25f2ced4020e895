package app.work;

/**
 * A dependency between a prerequisite and a work specification.
 */
public final class WorkDependency {
    public final String workSpecId;
    public final String prerequisiteId;

    /**
     * Both ids are stored exactly as passed, with no null check.
     */
    public WorkDependency(String workSpecId, String prerequisiteId) {
        this.workSpecId = workSpecId;
        this.prerequisiteId = prerequisiteId;
    }
}
