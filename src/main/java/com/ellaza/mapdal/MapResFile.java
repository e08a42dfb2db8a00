/*
 * A plain data holder naming a file with an offset and a length, plus a readable toString.
 */
package com.ellaza.mapdal;

final class MapResFile {
        public String fileName;
        public long offset;
        public long length;

        @Override
        public String toString() {
            return "MapResFile [fileName=" + fileName + ", offset=" + offset
                    + ", length=" + length + "]";
        }
        
}
