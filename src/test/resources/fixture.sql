CREATE TABLE test_users (u_id VARCHAR(36) PRIMARY KEY, hscs_user_name VARCHAR(50), password VARCHAR(50),
	role VARCHAR(20));
CREATE TABLE test_sessions (u_id VARCHAR(36) PRIMARY KEY, user_id VARCHAR(36), session_id VARCHAR(36),
	status VARCHAR(1), last_update DATETIME);
CREATE TABLE test_customers (u_id VARCHAR(36) PRIMARY KEY, name VARCHAR(50), city VARCHAR(50),
	isActive TINYINT NOT NULL DEFAULT 1);
CREATE TABLE test_orders (u_id VARCHAR(36) PRIMARY KEY, item VARCHAR(50), price DECIMAL(8,2),
	customer_id VARCHAR(36), isActive TINYINT NOT NULL DEFAULT 1,
	FOREIGN KEY (customer_id) REFERENCES test_customers (u_id));
INSERT INTO test_users VALUES ('u1', 'ada', 'secret', 'admin');
INSERT INTO test_customers VALUES ('c1', 'Ada', 'Haifa', 1), ('c2', 'Ben', 'Eilat', 1), ('c3', 'Cy', 'Acre', 0);
INSERT INTO test_orders VALUES ('o1', 'Lamp', 12.50, 'c1', 1), ('o2', 'Desk', 80.00, 'c1', 1),
	('o3', 'Chair', 35.00, 'c2', 1), ('o4', 'Rug', 20.00, 'c2', 1);
INSERT INTO app_view_list VALUES (1, 'customers', 'Customers', 'test_customers', '0', 1, '2', ''),
	(2, 'orders', 'Orders', 'test_orders', '1', 0, '0', 'customer_id');
INSERT INTO app_view_columns (view_id, column_name, column_display_name, base_column, `order`) VALUES
	(1, 'u_id', 'Id', NULL, 1), (1, 'name', 'Name', NULL, 2), (1, 'city', 'City', NULL, 3),
	(2, 'u_id', 'Id', NULL, 1), (2, 'item', 'Item', NULL, 2), (2, 'price', 'Price', NULL, 3),
	(2, 'test_customers.name', 'Customer', 'customer_id', 4);
CREATE TABLE test_people (u_id VARCHAR(36) PRIMARY KEY, name VARCHAR(50), qty DECIMAL(8,2), born DATETIME,
	city VARCHAR(50), source VARCHAR(20), phone VARCHAR(20));
CREATE TABLE test_notes (u_id VARCHAR(36) PRIMARY KEY, body TEXT, FULLTEXT (body));
INSERT INTO test_notes VALUES ('n1', 'apple and banana'), ('n2', 'apple pie with apple and apple jam'),
	('n3', 'grape juice');
