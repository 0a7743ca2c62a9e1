package app.res;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int animals = 0x7F080054;
        public static final int cards = 0x7F08005C;
        public static final int demo = 0x7F08007D;
        public static final int diamonds = 0x7F08007E;
        public static final int fruit = 0x7F080087;
        public static final int fruits = 0x7F080088;
        public static final int puzzle_demo = 0x7F0800B5;
    }
}
