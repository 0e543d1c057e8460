package DorvoNia;

/**
 * How a condition's value list is split: None not at all, Single one filter a row, Ultimate
 * chunks of the batch size, each with an empty check.
 */
class BatchStrategy {
    enum Mode {
        None, Single, Ultimate
    }

    private final Mode mode;
    private final int batchSize;

    public BatchStrategy(Mode mode, int batchSize) {
        this.mode = mode;
        this.batchSize = batchSize;
    }

    public boolean isEnabled() {
        return mode != Mode.None;
    }

    public boolean isBatched() {
        return mode == Mode.Ultimate;
    }

    public boolean hasEmptyCheck() {
        return mode == Mode.Ultimate;
    }

    public int getBatchSize() {
        return batchSize;
    }
}
