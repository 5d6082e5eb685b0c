-- Sample data for Example.java, loaded into database hscs: users and their sessions, customers and
-- their orders (joined by a foreign key), and two views: customers, with orders as its dependent.
DROP TABLE IF EXISTS orders;
DROP TABLE IF EXISTS customers;
DROP TABLE IF EXISTS sessions;
DROP TABLE IF EXISTS users;

CREATE TABLE users (u_id VARCHAR(36) PRIMARY KEY, hscs_user_name VARCHAR(50) NOT NULL,
	password VARCHAR(50) NOT NULL, role VARCHAR(20));
CREATE TABLE sessions (u_id VARCHAR(36) PRIMARY KEY, user_id VARCHAR(36), session_id VARCHAR(36),
	status VARCHAR(1), last_update DATETIME);
CREATE TABLE customers (u_id VARCHAR(36) PRIMARY KEY, name VARCHAR(50), city VARCHAR(50),
	isActive TINYINT NOT NULL DEFAULT 1);
CREATE TABLE orders (u_id VARCHAR(36) PRIMARY KEY, item VARCHAR(50), price DECIMAL(8,2),
	customer_id VARCHAR(36), isActive TINYINT NOT NULL DEFAULT 1,
	FOREIGN KEY (customer_id) REFERENCES customers (u_id));

INSERT INTO users VALUES ('u1', 'ada', 'secret', 'admin');
INSERT INTO customers (u_id, name, city) VALUES ('c1', 'Ada', 'Haifa'), ('c2', 'Ben', 'Eilat');
INSERT INTO orders (u_id, item, price, customer_id) VALUES ('o1', 'Lamp', 12.50, 'c1'),
	('o2', 'Desk', 80.00, 'c1'), ('o3', 'Chair', 35.00, 'c2');

DELETE FROM app_view_columns WHERE view_id IN (1, 2);
REPLACE INTO app_view_list (u_id, app_view_name, view_display_name, table_name, is_depndent,
	has_dependent, dependent_view, dependent_column) VALUES
	(1, 'customers', 'Customers', 'customers', '0', 1, '2', ''),
	(2, 'orders', 'Orders', 'orders', '1', 0, '0', 'customer_id');
INSERT INTO app_view_columns (view_id, column_name, column_display_name, base_column, `order`) VALUES
	(1, 'u_id', 'Id', NULL, 1), (1, 'name', 'Name', NULL, 2), (1, 'city', 'City', NULL, 3),
	(2, 'u_id', 'Id', NULL, 1), (2, 'item', 'Item', NULL, 2), (2, 'price', 'Price', NULL, 3),
	(2, 'customers.name', 'Customer', 'customer_id', 4);
