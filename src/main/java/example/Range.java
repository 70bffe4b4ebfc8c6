/*
 * Aggregates Long values in Neo4j into runs of consecutive integers, each reported as a map with
 * "from" and "to" keys. Values are compared in arrival order, so unsorted or repeated input splits
 * runs instead of merging them.
 */
package example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.neo4j.procedure.Description;
import org.neo4j.procedure.Name;
import org.neo4j.procedure.UserAggregationFunction;
import org.neo4j.procedure.UserAggregationResult;
import org.neo4j.procedure.UserAggregationUpdate;

public class Range {

    @UserAggregationFunction("io.userfeeds.ranges")
    @Description("Calculate ranges for a elements collection. e.g. 'RETURN io.userfeeds.ranges(value) AS ranges'")
    public RangeFunction range() {
        return new RangeFunction();
    }

    public static class RangeFunction {
        private Long start = null;
        /**
         * Both stay null until the first value arrives; previous still null at the end means
         * nothing was aggregated.
         */
        private Long previous = null;
        private List<Map<String,Long>> ranges = new ArrayList<>();

        @UserAggregationUpdate
        public void aggregate(@Name("value") Object value) {
            // implements only for value type Long
            calculateRange((Long) value);
        }

        private void calculateRange(Long next) {
            if (previous == null)
            {
                start = next;
            }
            else if (previous + 1L != next)
            {
                // A gap ends the current run: for input 3,4,7 the 7 records {from 3, to 4} and
                // opens a run at 7; a repeat like 4,4 also breaks here.
                closeRange();
                start = next;
            }
            previous = next;
        }

        private void closeRange() {
            // The map is filled immediately, so it holds the bounds as they are at this call.
            ranges.add(new HashMap<String,Long>() {{ put("from", start); put("to", previous); }});
        }

        @UserAggregationResult
        public List<Map<String,Long>> result() {
            // The last run is still open after the final value and is only added here; empty input
            // yields an empty list.
            if (previous != null) {
                closeRange();
            }
            return ranges;
        }
    }
}
