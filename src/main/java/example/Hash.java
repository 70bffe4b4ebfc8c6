/*
 * Defines a Neo4j aggregation function that folds every aggregated value's hashCode into one int
 * with the multiply-by-31 scheme Java lists use, starting from 1.
 */
package example;

import org.neo4j.procedure.Description;
import org.neo4j.procedure.Name;
import org.neo4j.procedure.UserAggregationFunction;
import org.neo4j.procedure.UserAggregationResult;
import org.neo4j.procedure.UserAggregationUpdate;

public class Hash {

    @UserAggregationFunction("io.userfeeds.hashCode")
    @Description("Calculate java hashCode for a elements collection. e.g. 'RETURN io.userfeeds.hashCode(value) AS hash'")
    public HashFunction hash() {
        // A fresh HashFunction per call means each aggregation starts again from 1.
        return new HashFunction();
    }

    public static class HashFunction {

        private int hashCode = 1;

        @UserAggregationUpdate
        public void aggregate(@Name("value") Object value) {
            // Order matters: values 1 then 2 give 31*(31*1+1)+2 = 994, while 2 then 1 give 1024;
            // int overflow wraps silently.
            this.hashCode = 31 * this.hashCode + value.hashCode();
        }

        @UserAggregationResult
        public Object result() {
            // With no values aggregated this returns 1.
            return this.hashCode;
        }
    }
}
